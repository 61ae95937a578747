/*
 * Starts base-info collection for the owning CollectionManager. If retries are configured and the
 * network is down, the task reschedules itself one second later. Once the shared retry count
 * passes the limit, it goes ahead anyway. Otherwise it resets the count, creates a request id,
 * applies client options when the SDK check passes, submits a base-info job on the owner's
 * executor and notifies the listener. Any exception is swallowed.
 */
package com.umeng.umzid.pro;

import com.ishumei.mirror.smantifraud.SmAntiFraud;

class SmCollectionTask
  extends ScheduledTask
{
  final CollectionManager owner;
  
  SmCollectionTask(CollectionManager paramManager, boolean paramBoolean, int paramInt)
  {
    super(paramBoolean, paramInt);
    this.owner = paramManager;
  }
  
  @Override
  public void run()
  {
    try
    {
      CollectionConfig localConfig = ConfigManager.getInstance().getConfig();
      // while the network is unavailable, reschedule up to the configured number of retries
      if ((localConfig != null) && (localConfig.getMaxRetries() > 0) && (!NetworkMonitor.getInstance().isAvailable()))
      {
        ErrorLogger.log("SmCollectionManager", "not available, wait to retry.");
        // The counter lives on the owner, so it survives across rescheduled runs. With a maximum
        // of 3, the first three runs reschedule and the fourth proceeds even without a network.
        if (this.owner.retryCount.incrementAndGet() <= localConfig.getMaxRetries())
        {
          TaskScheduler.getInstance().schedule(this, 1, 1000L, false);
          return;
        }
      }
      // Resetting here gives the next collection its full set of retries.
      this.owner.retryCount.set(0);
      // The same id is passed to both the applied options and the request.
      String str = RequestIds.generate();
      if (SmAntiFraud.c.l())
      {
        ClientOptions localOptions = ClientOptions.from(SmAntiFraud.c.h(), SmAntiFraud.c.d(), SmAntiFraud.c.c());
        ConfigManager.getInstance().applyOptions(localOptions, str);
      }
      BaseInfoRequest localRequest = new BaseInfoRequest();
      localRequest.setRequestId(str);
      new CollectionManager.Job(new BaseInfoCollector(this, localRequest), new BaseInfoCallback(this), true, 1, this.owner.jobExecutor, "base info").submit();
      this.owner.listener.onStarted();
    }
    catch (Exception localException) {}
  }
}
