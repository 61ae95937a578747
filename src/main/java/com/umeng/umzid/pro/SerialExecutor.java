package com.umeng.umzid.pro;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks one at a time, in the order they were handed in, on one background thread.
 */
class SerialExecutor implements Executor
{
  /**
   * One thread for the whole executor: order holds, and a long task delays all tasks after it.
   */
  private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
    Thread localThread = new Thread(runnable, "AsyncTask serial");
    // Daemon, so queued work does not keep the process alive.
    localThread.setDaemon(true);
    return localThread;
  });

  @Override
  public void execute(Runnable paramRunnable)
  {
    this.thread.execute(paramRunnable);
  }
}
