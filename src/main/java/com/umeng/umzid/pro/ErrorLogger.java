package com.umeng.umzid.pro;

import android.util.Log;

/**
 * Logs the errors that the SDK pieces catch and go on from.
 */
final class ErrorLogger
{
  static final String TAG = "umzid";

  static void log(Throwable paramThrowable)
  {
    // Warn level with the stack trace, under the shared tag.
    Log.w(TAG, paramThrowable);
  }

  static void log(String paramTag, String paramMessage)
  {
    // The caller's tag is used, not TAG.
    Log.w(paramTag, paramMessage);
  }
}
