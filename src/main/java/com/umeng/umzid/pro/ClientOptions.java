/*
 * Immutable triple of organisation, app id and channel that BaseInfoCollector copies into a
 * request's fields. The constructor is private, so from is the only way to create one.
 */
package com.umeng.umzid.pro;

/**
 * The anti-fraud client's options: organisation, app id and channel.
 */
final class ClientOptions
{
  final String organization;
  final String appId;
  final String channel;

  private ClientOptions(String organization, String appId, String channel)
  {
    this.organization = organization;
    this.appId = appId;
    this.channel = channel;
  }

  static ClientOptions from(String organization, String appId, String channel)
  {
    return new ClientOptions(organization, appId, channel);
  }
}
