package com.umeng.umzid.pro;

import android.content.Context;

/**
 * Holds the SDK services' one database helper; init gives it the app's context.
 */
final class DatabaseManager
{
  private static final DatabaseManager instance = new DatabaseManager();
  private DatabaseHelper helper;

  static DatabaseManager getInstance()
  {
    return instance;
  }

  synchronized void init(Context paramContext)
  {
    // A second init closes the earlier helper, so a helper fetched before then is closed.
    if (this.helper != null) {
      this.helper.close();
    }
    // The application context is kept, so no Activity is held by the helper.
    this.helper = new DatabaseHelper(paramContext.getApplicationContext());
  }

  /**
   * Null until init has run.
   */
  synchronized DatabaseHelper getHelper()
  {
    return this.helper;
  }
}
