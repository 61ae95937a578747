/*
 * A plain holder with one getter and setter per field and no checks. Every field starts as null.
 * All five are Strings, matching the TEXT columns ex, net, url, t and dns of net_error_t.
 */
package com.umeng.umzid.pro;

/**
 * One failed request as NetErrorStore keeps it: exception, network, URL, time (millis as text), DNS.
 */
public class NetErrorRecord
{
  private String ex;
  private String net;
  private String url;
  /**
   * Kept in the table's column t.
   */
  private String time;
  private String dns;

  public String getEx() { return this.ex; }

  public void setEx(String paramString) { this.ex = paramString; }

  public String getNet() { return this.net; }

  public void setNet(String paramString) { this.net = paramString; }

  public String getUrl() { return this.url; }

  public void setUrl(String paramString) { this.url = paramString; }

  public String getTime() { return this.time; }

  public void setTime(String paramString) { this.time = paramString; }

  public String getDns() { return this.dns; }

  public void setDns(String paramString) { this.dns = paramString; }
}
