package com.umeng.umzid.pro;

/**
 * A task that TaskScheduler runs `runs` times, the first at once when runNow, else one interval
 * later.
 */
abstract class ScheduledTask implements Runnable
{
  private final boolean runNow;
  private final int runs;

  ScheduledTask(boolean paramBoolean, int paramInt)
  {
    this.runNow = paramBoolean;
    this.runs = paramInt;
  }

  void start(long paramLong)
  {
    TaskScheduler.getInstance().schedule(this, this.runs, paramLong, this.runNow);
  }
}
