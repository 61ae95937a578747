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
   * Runs the task `runs` times, intervalMs ms apart; the first run comes at once when
   * runNow, else after one interval.
   */
  void schedule(Runnable task, int runs, long intervalMs, boolean runNow)
  {
    for (int i = 0; i < runs; i++) {
      // E.g. runs 3 and interval 1000 give delays 0, 1000 and 2000 with runNow, else 1000, 2000
      // and 3000. runs of 0 or less schedules nothing.
      this.executor.schedule(task, (runNow ? i : i + 1) * intervalMs, TimeUnit.MILLISECONDS);
    }
  }
}
