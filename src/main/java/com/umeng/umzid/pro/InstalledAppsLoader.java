/*
 * Asks the package manager for every installed package with flags 0, so no extra package details
 * are loaded, and orders the list with an InstallTimeComparator that is given this loader.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Collections;
import java.util.List;

/**
 * Lists the installed apps in the order of InstallTimeComparator.
 */
class InstalledAppsLoader
{
  private final Context context;

  InstalledAppsLoader(Context paramContext)
  {
    this.context = paramContext;
  }

  @SuppressWarnings("unchecked")
  List<PackageInfo> load()
  {
    List<PackageInfo> localList = this.context.getPackageManager().getInstalledPackages(0);
    // Collections.sort reorders the list that getInstalledPackages returned, in place, and that
    // same list is returned.
    Collections.sort(localList, new InstallTimeComparator(this));
    return localList;
  }
}
