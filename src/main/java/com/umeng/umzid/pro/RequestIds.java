/*
 * Builds a random UUID and strips its hyphens, leaving 32 hex characters.
 */
package com.umeng.umzid.pro;

import java.util.UUID;

final class RequestIds
{
  static String generate()
  {
    return UUID.randomUUID().toString().replace("-", "");
  }
}
