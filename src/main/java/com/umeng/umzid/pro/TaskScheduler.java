package com.umeng.umzid.pro;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on one background thread.
 */
final class TaskScheduler
{
  private static final TaskScheduler instance = new TaskScheduler();
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
    Thread localThread = new Thread(runnable, "umzid scheduler");
    localThread.setDaemon(true);
    return localThread;
  });

  static TaskScheduler getInstance()
  {
    return instance;
  }

  /**
   * Runs the task paramInt times, paramLong ms apart; the first run comes at once when
   * paramBoolean, else after one interval.
   */
  void schedule(Runnable paramRunnable, int paramInt, long paramLong, boolean paramBoolean)
  {
    for (int i = 0; i < paramInt; i++) {
      this.executor.schedule(paramRunnable, (paramBoolean ? i : i + 1) * paramLong, TimeUnit.MILLISECONDS);
    }
  }
}
