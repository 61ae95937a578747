/*
 * Turns a request timeout into a failure on TempUidManager with code -20 and the message "request
 * timeout".
 */
package com.umeng.umzid.pro;

class RequestCallbackImpl implements RequestCallback
{
  /** The raw timeout code; ResultCodeMapper makes it -3. */
  static final int CODE_TIMEOUT = -20;

  private final TempUidManager manager;

  RequestCallbackImpl(TempUidManager paramTempUidManager)
  {
    this.manager = paramTempUidManager;
  }

  @Override
  public void onTimeout()
  {
    this.manager.callbackFailure(CODE_TIMEOUT, "request timeout");
  }
}
