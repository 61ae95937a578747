package com.umeng.umzid.pro;

/**
 * What TempUidManager keeps and asks for: the state of the running request, its timeout, the
 * locally stored temp user, and the server request.
 */
interface TempUserStorage
{
  boolean isRequestActive();

  /**
   * beginRequest and endRequest bracket one request; isRequestActive tells whether one is running.
   */
  void beginRequest();

  void endRequest();

  void resetResult();

  boolean isInitialized();

  /**
   * paramRequestCallback hears onTimeout once paramLong has passed.
   */
  void scheduleTimeout(long paramLong, RequestCallback paramRequestCallback);

  String getRequestParams();

  void requestTempUid(String paramString, TempUidResultListener paramTempUidResultListener);

  String getLocalBindTemp();

  String getLocalKey();

  String getLocalDid(String paramString);

  void queryByDid(String paramString, LocalDidCallback paramLocalDidCallback);

  void requestLocalKey(LocalKeyCallback paramLocalKeyCallback);
}
