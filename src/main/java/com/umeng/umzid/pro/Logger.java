/*
 * Writes info and debug lines to the Android log under the tag "umzid", the tag ErrorLogger also
 * uses.
 */
package com.umeng.umzid.pro;

import android.util.Log;

final class Logger
{
  private static final String TAG = "umzid";

  static void info(String paramString)
  {
    Log.i(TAG, paramString);
  }

  static void debug(String paramString)
  {
    Log.d(TAG, paramString);
  }
}
