/*
 * Sends a UTF-8 form body by POST with 15-second connect and read timeouts, and returns the
 * answer's body decoded as UTF-8. Any status other than 200 becomes an IOException naming the code
 * and the URL.
 */
package com.umeng.umzid.pro;

import cn.m4399.operate.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK services' HTTP: a form POST that returns the answer's body.
 */
final class UmzidHttp
{
  static String post(String paramUrl, String paramForm) throws IOException
  {
    // With an HTTP proxy set, https goes to it as plain http.
    if (System.getProperty("http.proxyHost") != null) {
      // Only a leading https: is rewritten; an http URL is used as given.
      paramUrl = paramUrl.replaceFirst("^https:", "http:");
    }
    HttpURLConnection localConnection = (HttpURLConnection)new URL(paramUrl).openConnection();
    try {
      localConnection.setConnectTimeout(15000);
      localConnection.setReadTimeout(15000);
      localConnection.setDoOutput(true);
      localConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream localOutputStream = localConnection.getOutputStream()) {
        localOutputStream.write(paramForm.getBytes(StandardCharsets.UTF_8));
      }
      // The status is checked before the body is read, so the body of an error answer is never
      // returned as content.
      if (localConnection.getResponseCode() != 200) {
        throw new IOException("HTTP " + localConnection.getResponseCode() + " from " + paramUrl);
      }
      try (InputStream localInputStream = localConnection.getInputStream()) {
        return new String(FileUtils.readAll(localInputStream), StandardCharsets.UTF_8);
      }
    } finally {
      // Runs on every path out, including the IOException for a bad status and a failed write or
      // read.
      localConnection.disconnect();
    }
  }
}
