/*
 * Orders PackageInfo objects so that user apps come before system or updated-system apps, and
 * within each group the newest install comes first; any exception while reading the fields is
 * logged and the pair counts as equal.
 */
package com.umeng.umzid.pro;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Comparator;

class InstallTimeComparator
  implements Comparator
{
  final InstalledAppsLoader loader;

  InstallTimeComparator(InstalledAppsLoader paramInstalledAppsLoader)
  {
    this.loader = paramInstalledAppsLoader;
  }
  
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareApps((PackageInfo)paramObject1, (PackageInfo)paramObject2);
  }
  
  public int compareApps(PackageInfo paramPackageInfo1, PackageInfo paramPackageInfo2)
  {
    try
    {
      int i = paramPackageInfo1.applicationInfo.flags;
      int j = paramPackageInfo2.applicationInfo.flags;
      // negated so that the most recently installed app comes first
      Long localLong1 = Long.valueOf(-paramPackageInfo1.firstInstallTime);
      Long localLong2 = Long.valueOf(-paramPackageInfo2.firstInstallTime);
      // system and updated system apps sort after user apps
      boolean bool1 = ((i & ApplicationInfo.FLAG_SYSTEM) > 0) || ((i & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0);
      boolean bool2 = ((j & ApplicationInfo.FLAG_SYSTEM) > 0) || ((j & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0);
      // Only the first is a system app, so it sorts after the user app.
      if ((bool1) && (!bool2)) {
        return 1;
      }
      if ((!bool1) && (bool2)) {
        return -1;
      }
      // Same group: install times 100 and 200 become -100 and -200, so the app installed at 200
      // sorts first.
      return localLong1.compareTo(localLong2);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
    return 0;
  }
}
