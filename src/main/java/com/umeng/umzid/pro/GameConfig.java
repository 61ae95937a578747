package com.umeng.umzid.pro;

/**
 * The keys the temp-uid service runs with: the game's key, and the client id and key that
 * TempUidManager.initWithKeys is given.
 */
public final class GameConfig
{
  /**
   * Static and null until assigned. LocalTempUserStorage counts as initialized only when gameKey
   * and clientId are both non-empty.
   */
  public static String gameKey;
  public static String clientId;
  public static String clientKey;
}
