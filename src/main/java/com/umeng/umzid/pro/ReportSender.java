package com.umeng.umzid.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A named report whose entries are written later: each DelayedReport records its key with its
 * delay in the cache and persists the cache under the report's name.
 */
class ReportSender
{
  final Cache cache;
  private final String name;
  /**
   * Bound to the main looper, so delayed reports run on the main thread whatever thread calls
   * reportLater.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  ReportSender(Context paramContext, String paramName)
  {
    // All senders share the "umzid_reports" file, each under its own key.
    this.cache = new Cache(paramContext.getSharedPreferences("umzid_reports", Context.MODE_PRIVATE));
    this.name = paramName;
  }

  void reportLater(String paramKey, long paramDelay)
  {
    // paramDelay is both the wait in ms and the value DelayedReport is given.
    this.handler.postDelayed(new DelayedReport(this, paramKey, paramDelay), paramDelay);
  }

  @Override
  public String toString()
  {
    return this.name;
  }

  static final class Cache
  {
    private final Map<String, Long> entries = new HashMap<>();
    private final SharedPreferences prefs;

    Cache(SharedPreferences paramSharedPreferences)
    {
      this.prefs = paramSharedPreferences;
    }

    synchronized void update(String paramKey, long paramDelay)
    {
      // A repeated key keeps only its latest delay.
      this.entries.put(paramKey, paramDelay);
    }

    synchronized void persist(String paramName)
    {
      // Writes the whole map as one JSON string, replacing what was stored under the name; apply
      // does not wait for the disk.
      this.prefs.edit().putString(paramName, new JSONObject(this.entries).toString()).apply();
    }
  }
}
