/*
 * Holds a failure code and message so that TempUidManager.callbackFailure runs later, on whichever
 * thread this Runnable is posted to.
 */
package com.umeng.umzid.pro;

class FailureNotifyTask implements Runnable
{
  private final TempUidManager manager;
  private final int code;
  private final String message;

  FailureNotifyTask(TempUidManager paramTempUidManager, int paramInt, String paramString)
  {
    this.manager = paramTempUidManager;
    this.code = paramInt;
    this.message = paramString;
  }

  @Override
  public void run()
  {
    this.manager.callbackFailure(this.code, this.message);
  }
}
