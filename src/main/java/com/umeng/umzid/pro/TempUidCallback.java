package com.umeng.umzid.pro;

/**
 * Hears the outcome of TempUidService.getTempUid on the main thread; failure codes are those of
 * ResultCodeMapper.
 */
public interface TempUidCallback
{
  void onSuccess(TempUser paramTempUser);

  /**
   * The code is already mapped by ResultCodeMapper; e.g. a timeout arrives as -3.
   */
  void onFailed(int paramInt, String paramString);
}
