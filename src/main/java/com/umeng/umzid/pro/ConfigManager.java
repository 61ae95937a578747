package com.umeng.umzid.pro;

/**
 * The collection's configuration, and the client options with the id of the request they were
 * given for.
 */
final class ConfigManager
{
  private static final ConfigManager instance = new ConfigManager();
  private volatile CollectionConfig config;
  private volatile ClientOptions options;
  /**
   * The options and their request id change together under the lock, so optionsFor never pairs one
   * request's id with another's options.
   */
  private volatile String optionsRequestId;

  static ConfigManager getInstance()
  {
    return instance;
  }

  CollectionConfig getConfig()
  {
    return this.config;
  }

  void setConfig(CollectionConfig paramCollectionConfig)
  {
    this.config = paramCollectionConfig;
  }

  synchronized void applyOptions(ClientOptions paramClientOptions, String paramString)
  {
    this.options = paramClientOptions;
    this.optionsRequestId = paramString;
  }

  /**
   * The options given for this request, or null.
   */
  synchronized ClientOptions optionsFor(String paramString)
  {
    // paramString must not be null. Before any applyOptions the stored id is null, so the result
    // is null.
    return paramString.equals(this.optionsRequestId) ? this.options : null;
  }
}
