/*
 * Maps an incoming error code onto a smaller result set. Several codes collapse to -4, -1 and -2
 * pass through unchanged, and -5 becomes -6. The timeout constant gives -3, and anything else
 * gives -5.
 */
package com.umeng.umzid.pro;

public class ResultCodeMapper
{
  public static int mapErrorCode(int paramInt)
  {
    if (paramInt == LocalTempUserStorage.CODE_NO_ANSWER) {
      return -5;
    }
    if ((paramInt == -41) || (paramInt == -31) || (paramInt == -6)) {
      return -4;
    }
    if (paramInt == -5) {
      return -6;
    }
    if (paramInt == -2) {
      return -2;
    }
    if (paramInt == -1) {
      return -1;
    }
    switch (paramInt)
    {
    case -22: 
    case -21: 
      return -4;
    case RequestCallbackImpl.CODE_TIMEOUT: 
      return -3;
    default: 
      return -5;
    }
  }
}
