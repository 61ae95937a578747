package com.umeng.umzid.pro;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's base info as collected, under its request id.
 */
class BaseInfoRequest
{
  /**
   * Insertion-ordered, so fields come out in the order they were collected. A repeated key keeps
   * its first place.
   */
  final Map<String, String> fields = new LinkedHashMap<>();

  void setRequestId(String paramString)
  {
    this.fields.put("requestId", paramString);
  }
}
