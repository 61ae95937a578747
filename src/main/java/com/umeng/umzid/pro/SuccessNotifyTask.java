package com.umeng.umzid.pro;

/**
 * Like callbackFailure, ends the running request and tells the callback; with no request running
 * the success is dropped, so a late answer cannot follow a timeout.
 */
class SuccessNotifyTask implements Runnable
{
  private final TempUidManager manager;
  private final TempUser user;

  SuccessNotifyTask(TempUidManager paramTempUidManager, TempUser paramTempUser)
  {
    this.manager = paramTempUidManager;
    this.user = paramTempUser;
  }

  @Override
  public void run()
  {
    // This also drops a second success for the same request.
    if (!this.manager.storage.isRequestActive()) {
      return;
    }
    Logger.info("event => callBack onSuccess " + this.user);
    // Ended before the callback is told. If no callback is set, the request still ends.
    this.manager.storage.endRequest();
    if (this.manager.uidCallback != null) {
      this.manager.uidCallback.onSuccess(this.user);
    }
  }
}
