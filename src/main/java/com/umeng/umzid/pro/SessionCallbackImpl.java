/*
 * Forwards the server's temp-uid answer to TempUidManager. A success goes to postSuccess, and a
 * failure passes the server's own code and message unchanged to callbackFailure.
 */
package com.umeng.umzid.pro;

class SessionCallbackImpl implements TempUidResultListener
{
  private final TempUidManager manager;

  SessionCallbackImpl(TempUidManager paramTempUidManager)
  {
    this.manager = paramTempUidManager;
  }

  @Override
  public void onSuccess(TempUser paramTempUser)
  {
    this.manager.postSuccess(paramTempUser);
  }

  @Override
  public void onFailed(int paramInt, String paramString)
  {
    this.manager.callbackFailure(paramInt, paramString);
  }
}
