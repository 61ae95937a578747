package com.umeng.umzid.pro;

import java.util.concurrent.FutureTask;

/**
 * Runs a task's future with the thread priority of the task, then gives the thread its old one back.
 */
class PriorityRunnable implements Runnable
{
  private final TaskPriority priority;
  private final FutureTask future;

  PriorityRunnable(TaskPriority paramPriority, FutureTask paramFutureTask)
  {
    this.priority = paramPriority;
    this.future = paramFutureTask;
  }

  @Override
  public void run()
  {
    Thread localThread = Thread.currentThread();
    int i = localThread.getPriority();
    // Threads are reused across tasks, so the priority is set for this run only.
    localThread.setPriority(this.priority.threadPriority);
    try {
      this.future.run();
    } finally {
      // In finally, so the thread gets its old priority back however the run ends.
      localThread.setPriority(i);
    }
  }
}
