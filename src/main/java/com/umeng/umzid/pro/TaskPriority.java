package com.umeng.umzid.pro;

/**
 * The thread priority a task's background work runs with.
 */
public enum TaskPriority
{
  HIGH(Thread.MAX_PRIORITY),
  NORMAL(Thread.NORM_PRIORITY),
  /**
   * The values are 10, 5 and 1, Thread's highest, normal and lowest.
   */
  LOW(Thread.MIN_PRIORITY);

  final int threadPriority;

  TaskPriority(int paramInt)
  {
    this.threadPriority = paramInt;
  }
}
