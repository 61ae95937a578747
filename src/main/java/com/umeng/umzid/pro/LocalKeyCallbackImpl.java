package com.umeng.umzid.pro;

/**
 * Goes on from a new local key to the temp user stored for its did.
 */
class LocalKeyCallbackImpl implements LocalKeyCallback
{
  private final TempUidManager manager;

  LocalKeyCallbackImpl(TempUidManager paramTempUidManager)
  {
    this.manager = paramTempUidManager;
  }

  @Override
  public void onLocalKey(String paramString)
  {
    // For a freshly made key no user is stored under its did, so the callback gets null.
    this.manager.storage.queryByDid(this.manager.storage.getLocalDid(paramString), this.manager.localDidCallback);
  }
}
