/*
 * Passes the temp user found for a did on to TempUidManager.postSuccess. A null user, meaning none
 * was stored, is passed on unchanged.
 */
package com.umeng.umzid.pro;

class LocalDidCallbackImpl implements LocalDidCallback
{
  private final TempUidManager manager;

  LocalDidCallbackImpl(TempUidManager paramTempUidManager)
  {
    this.manager = paramTempUidManager;
  }

  @Override
  public void onResult(TempUser paramTempUser)
  {
    this.manager.postSuccess(paramTempUser);
  }
}
