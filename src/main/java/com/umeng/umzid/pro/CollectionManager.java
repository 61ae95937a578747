package com.umeng.umzid.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the device-fingerprint collection: SmCollectionTask waits for the network (up to the
 * configured retries), then submits the base-info Job; the listener hears that it started and
 * what was collected.
 */
class CollectionManager
{
  interface Listener
  {
    void onStarted();

    void onCollected(BaseInfoRequest paramBaseInfoRequest);
  }

  interface JobCallback<T>
  {
    void onDone(T paramT);
  }

  final AtomicInteger retryCount = new AtomicInteger();
  /**
   * One daemon thread runs jobs one at a time in submission order and never keeps the process
   * alive by itself.
   */
  final Executor jobExecutor = Executors.newSingleThreadExecutor(runnable -> {
    Thread localThread = new Thread(runnable, "umzid collection");
    localThread.setDaemon(true);
    return localThread;
  });
  final Listener listener;

  CollectionManager(Context paramContext, CollectionConfig paramCollectionConfig, Listener paramListener)
  {
    // These are process-wide singletons, so a second manager replaces the config and the monitored
    // context for every user of them.
    NetworkMonitor.getInstance().init(paramContext);
    ConfigManager.getInstance().setConfig(paramCollectionConfig);
    this.listener = paramListener;
  }

  void start()
  {
    // Starts the network-wait task at once, with zero delay.
    new SmCollectionTask(this, true, 1).start(0L);
  }

  /**
   * A named piece of work run on the executor, tried up to `attempts` times; its callback hears
   * the result, on the main thread when onMain.
   */
  static final class Job<T>
  {
    private final Callable<T> work;
    private final JobCallback<T> callback;
    private final boolean onMain;
    private final int attempts;
    private final Executor executor;
    private final String name;

    Job(Callable<T> work, JobCallback<T> callback, boolean onMain, int attempts, Executor executor, String name)
    {
      this.work = work;
      this.callback = callback;
      this.onMain = onMain;
      this.attempts = attempts;
      this.executor = executor;
      this.name = name;
    }

    void submit()
    {
      this.executor.execute(() -> {
        // Attempts run back to back with no pause. After the last failure the callback is never
        // called; only the log records it. An attempts value of 0 or less runs nothing.
        for (int i = 1; i <= this.attempts; i++) {
          try {
            T localResult = this.work.call();
            if (this.onMain) {
              // The result is captured per attempt, so the main-thread callback gets this
              // attempt's value even though it runs later.
              new Handler(Looper.getMainLooper()).post(() -> this.callback.onDone(localResult));
            } else {
              this.callback.onDone(localResult);
            }
            return;
          } catch (Exception localException) {
            ErrorLogger.log("SmCollectionManager", this.name + " failed (" + i + "/" + this.attempts + "): " + localException);
          }
        }
      });
    }
  }
}
