package com.umeng.umzid.pro;

/**
 * The anti-fraud client's options: organisation, app id and channel.
 */
final class ClientOptions
{
  final String organization;
  final String appId;
  final String channel;

  private ClientOptions(String paramString1, String paramString2, String paramString3)
  {
    this.organization = paramString1;
    this.appId = paramString2;
    this.channel = paramString3;
  }

  static ClientOptions from(String paramString1, String paramString2, String paramString3)
  {
    return new ClientOptions(paramString1, paramString2, paramString3);
  }
}
