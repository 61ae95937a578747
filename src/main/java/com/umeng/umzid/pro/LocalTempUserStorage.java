package com.umeng.umzid.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Keeps the temp user in SharedPreferences: the local key and its did (a device id made here),
 * the user the server gave for that did, and its bound name (bindTemp) when it has one. The
 * server request runs on its own thread; timeout and answers come back on the main thread.
 */
class LocalTempUserStorage implements TempUserStorage
{
  static final String TEMP_UID_URL = "https://tempuid.umzid.pro/tempuid/get";
  /** The raw code of a request that got no answer; ResultCodeMapper makes it -5. */
  static final int CODE_NO_ANSWER = -99;

  private final SharedPreferences prefs;
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Volatile so that a change made on one thread is seen on another.
   */
  private volatile boolean requestActive;
  /**
   * Neither volatile nor locked: scheduleTimeout and resetResult must run on the same thread.
   */
  private Runnable timeout;

  LocalTempUserStorage(Context paramContext)
  {
    this.prefs = paramContext.getSharedPreferences("umzid_temp_user", Context.MODE_PRIVATE);
  }

  @Override
  public boolean isRequestActive()
  {
    return this.requestActive;
  }

  @Override
  public void beginRequest()
  {
    this.requestActive = true;
  }

  @Override
  public void endRequest()
  {
    this.requestActive = false;
  }

  /**
   * Drops the timeout that an earlier request left pending.
   */
  @Override
  public void resetResult()
  {
    // Only the latest timeout is held. Call this before each scheduleTimeout, or an earlier one
    // stays posted beyond reach.
    if (this.timeout != null) {
      this.handler.removeCallbacks(this.timeout);
      this.timeout = null;
    }
  }

  @Override
  public boolean isInitialized()
  {
    // Both must be non-empty; an empty string counts as unset.
    return !TextUtils.isEmpty(GameConfig.gameKey) && !TextUtils.isEmpty(GameConfig.clientId);
  }

  @Override
  public void scheduleTimeout(long paramLong, RequestCallback paramRequestCallback)
  {
    // Binds the callback now; onTimeout runs on the main thread after paramLong milliseconds.
    this.timeout = paramRequestCallback::onTimeout;
    this.handler.postDelayed(this.timeout, paramLong);
  }

  @Override
  public String getRequestParams()
  {
    Uri.Builder localBuilder = new Uri.Builder()
        .appendQueryParameter("gameKey", GameConfig.gameKey)
        .appendQueryParameter("clientId", GameConfig.clientId);
    // Without a local key the did is left out of the query.
    String did = currentDid();
    if (did != null) {
      localBuilder.appendQueryParameter("did", did);
    }
    // Values are URL-encoded. For example, gameKey "a b" and clientId "c" give
    // gameKey=a%20b&clientId=c.
    return localBuilder.build().getEncodedQuery();
  }

  /**
   * The server answers {"code":0,"suid":..,"username":..,"bindTemp":..} or {"code":..,"msg":..}.
   * A user is stored under the did it was asked for before the listener hears of it.
   */
  @Override
  public void requestTempUid(final String paramString, final TempUidResultListener paramListener)
  {
    new Thread(() -> {
      try {
        // Runs on this background thread; paramString is sent as the POST body.
        JSONObject localJson = new JSONObject(UmzidHttp.post(TEMP_UID_URL, paramString));
        // An answer without a code counts as no answer.
        int code = localJson.optInt("code", CODE_NO_ANSWER);
        if (code != 0) {
          this.handler.post(() -> paramListener.onFailed(code, localJson.optString("msg")));
          return;
        }
        // suid and username must be present, or getString throws into the catch below; a missing
        // bindTemp becomes empty.
        TempUser localTempUser = new TempUser(localJson.getString("suid"), localJson.getString("username"), localJson.optString("bindTemp"));
        // The did is read after the answer arrives, so if the local key changed during the
        // request, the user is stored under the new did.
        String did = currentDid();
        SharedPreferences.Editor localEditor = this.prefs.edit();
        // With no local key nothing is stored, but the listener still hears of the user.
        if (did != null) {
          localEditor.putString("user." + did, localJson.toString());
        }
        // An empty bindTemp never overwrites a stored one.
        if (!TextUtils.isEmpty(localTempUser.getBindedName())) {
          localEditor.putString("bindTemp", localTempUser.getBindedName());
        }
        // apply writes in the background; readers of prefs see the new values at once.
        localEditor.apply();
        this.handler.post(() -> paramListener.onSuccess(localTempUser));
      } catch (Exception localException) {
        // Any failure, including a network error, bad JSON or a missing field, reaches the
        // listener as CODE_NO_ANSWER on the main thread.
        this.handler.post(() -> paramListener.onFailed(CODE_NO_ANSWER, String.valueOf(localException)));
      }
    }, "temp uid").start();
  }

  private String currentDid()
  {
    String localKey = getLocalKey();
    return localKey == null ? null : getLocalDid(localKey);
  }

  @Override
  public String getLocalBindTemp()
  {
    return this.prefs.getString("bindTemp", null);
  }

  @Override
  public String getLocalKey()
  {
    return this.prefs.getString("localKey", null);
  }

  @Override
  public String getLocalDid(String paramString)
  {
    return this.prefs.getString("did." + paramString, null);
  }

  @Override
  public void queryByDid(String paramString, LocalDidCallback paramLocalDidCallback)
  {
    TempUser localTempUser = null;
    try {
      // An absent entry parses as {} and yields null.
      JSONObject localJson = new JSONObject(this.prefs.getString("user." + paramString, "{}"));
      if (localJson.has("suid")) {
        localTempUser = new TempUser(localJson.getString("suid"), localJson.getString("username"), localJson.optString("bindTemp"));
      }
    } catch (Exception localException) {
      // Unreadable stored text is logged, and the callback then gets null.
      ErrorLogger.log(localException);
    }
    paramLocalDidCallback.onResult(localTempUser);
  }

  /**
   * Makes a new local key and a did for it.
   */
  @Override
  public void requestLocalKey(LocalKeyCallback paramLocalKeyCallback)
  {
    // The key and the did are random UUIDs tied to nothing on the device. Each call replaces
    // localKey; earlier dids and users stay stored but are no longer current.
    String localKey = UUID.randomUUID().toString();
    this.prefs.edit().putString("localKey", localKey).putString("did." + localKey, UUID.randomUUID().toString()).apply();
    // Called after apply, so getLocalDid already sees the new did.
    paramLocalKeyCallback.onLocalKey(localKey);
  }
}
