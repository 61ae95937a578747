package com.umeng.umzid.pro;

/**
 * Hears the server's answer to a temp-uid request, with the server's own code on failure.
 */
interface TempUidResultListener
{
  void onSuccess(TempUser paramTempUser);

  /**
   * The code is unmapped; TempUidManager passes it on to callbackFailure.
   */
  void onFailed(int paramInt, String paramString);
}
