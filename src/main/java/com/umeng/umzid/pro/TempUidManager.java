/*
 * Coordinates requests for a temporary user id. getTempUid throttles calls, then starts a request
 * on the storage object with a timeout, and listener objects built around this manager receive the
 * result. initWithKeys stores the client id and key and then checks local data in order: a saved
 * bindTemp first, then a local key that leads to a did lookup, and otherwise a request for a new
 * local key. Results reach the caller's callback through tasks posted to a Handler, and failures
 * are reported only while storage says a request is active.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public class TempUidManager
  implements TempUidService
{
  TempUidCallback uidCallback;
  private String localDid;
  private final TempUidResultListener tempUidCallback = new SessionCallbackImpl(this);
  private final LocalKeyCallback localKeyCallback = new LocalKeyCallbackImpl(this);
  final LocalDidCallback localDidCallback = new LocalDidCallbackImpl(this);
  private RequestCallback requestCallback = new RequestCallbackImpl(this);
  /**
   * The no-argument Handler binds to the Looper of the thread that builds this manager, so the
   * notify tasks run there.
   */
  private final Handler mainHandler = new Handler();
  final TempUserStorage storage;
  /**
   * Time in milliseconds of the last accepted getTempUid call, used to reject calls made within
   * 1000 ms of it.
   */
  private long lastRequestTime;
  
  public TempUidManager(Context paramContext)
  {
    this.storage = new LocalTempUserStorage(paramContext);
    this.lastRequestTime = 0L;
  }
  
  private void postFailure(int paramInt, String paramString)
  {
    this.mainHandler.post(new FailureNotifyTask(this, paramInt, paramString));
  }
  
  final void postSuccess(TempUser paramTempUser)
  {
    this.mainHandler.post(new SuccessNotifyTask(this, paramTempUser));
  }
  
  final void callbackFailure(int paramInt, String paramString)
  {
    int resultCode = ResultCodeMapper.mapErrorCode(paramInt);
    if (!this.storage.isRequestActive()) {
      return;
    }
    Logger.info("callBackFailed : code = " + paramInt + ", msg = " + paramString + ", resultCode = " + resultCode);
    // The request is ended before notifying, so a second failure report for the same request
    // returns early at the isRequestActive check.
    this.storage.endRequest();
    if (this.uidCallback != null)
    {
      Logger.info("event => callBack onFailed");
      this.uidCallback.onFailed(resultCode, paramString);
    }
  }
  
  @Override
  public void getTempUid(long paramLong, TempUidCallback paramTempUidCallback)
  {
    Logger.info("event => getTempUid, timeout = " + paramLong);
    // The callback is replaced even when the call is throttled, so a pending request reports to
    // the newest callback.
    this.uidCallback = paramTempUidCallback;
    long l = System.currentTimeMillis();
    // A call at 5000 after one at 4500 differs by 500, so it is ignored and no callback fires.
    if (l - this.lastRequestTime < 1000L)
    {
      Logger.info("it is too busy " + (l - this.lastRequestTime));
      return;
    }
    this.lastRequestTime = l;
    this.storage.resetResult();
    this.storage.beginRequest();
    if (!this.storage.isInitialized())
    {
      Logger.info("没有进行有效初始化，请调用TempUserManager.init()方法传入gameKey");
      postFailure(-1, "should call init first");
      return;
    }
    // The timeout is scheduled before the request starts.
    this.storage.scheduleTimeout(paramLong, this.requestCallback);
    this.storage.requestTempUid(this.storage.getRequestParams(), this.tempUidCallback);
  }
  
  protected void initWithKeys(String paramString1, String paramString2)
  {
    Logger.debug("gameKey = " + GameConfig.gameKey + ", clientId = " + paramString1);
    GameConfig.clientId = paramString1;
    GameConfig.clientKey = paramString2;
    paramString1 = this.storage.getLocalBindTemp();
    if (!TextUtils.isEmpty(paramString1))
    {
      Logger.info("find bindTemp from local");
      // A stored bindTemp is reported as success without any request.
      postSuccess(new TempUser("", "", paramString1));
      return;
    }
    paramString1 = this.storage.getLocalKey();
    Logger.debug("localKey = " + paramString1);
    if (!TextUtils.isEmpty(paramString1))
    {
      this.localDid = this.storage.getLocalDid(paramString1);
      Logger.debug("localDid = " + this.localDid);
      if (this.localDid == null)
      {
        // A null did reports success with no user.
        postSuccess(null);
        return;
      }
      // An empty did, or the literal string null, falls through to requesting a new local key.
      if ((this.localDid.length() != 0) && (!this.localDid.equalsIgnoreCase("null")))
      {
        this.storage.queryByDid(this.localDid, this.localDidCallback);
        return;
      }
    }
    this.storage.requestLocalKey(this.localKeyCallback);
  }
}
