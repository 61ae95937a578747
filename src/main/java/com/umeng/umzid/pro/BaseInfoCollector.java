/*
 * Builds the base-info record that a collection Job runs. call adds the device's brand, model and
 * OS release and the manager's retry count to the request's fields. It then adds the client
 * options registered for the request's requestId, if any, and returns the same request for the
 * Job's callback.
 */
package com.umeng.umzid.pro;

import android.os.Build;

import java.util.concurrent.Callable;

/**
 * Fills the request with the device's base info, and with the client options given for it.
 */
class BaseInfoCollector implements Callable<BaseInfoRequest>
{
  private final SmCollectionTask task;
  private final BaseInfoRequest request;

  BaseInfoCollector(SmCollectionTask paramSmCollectionTask, BaseInfoRequest paramBaseInfoRequest)
  {
    this.task = paramSmCollectionTask;
    this.request = paramBaseInfoRequest;
  }

  @Override
  public BaseInfoRequest call()
  {
    this.request.fields.put("brand", Build.BRAND);
    this.request.fields.put("model", Build.MODEL);
    this.request.fields.put("os", Build.VERSION.RELEASE);
    // Reads the retry count at the moment call runs.
    this.request.fields.put("retries", String.valueOf(this.task.owner.retryCount.get()));
    // Options are looked up by the requestId field, so setRequestId must run before the collector
    // does.
    ClientOptions localClientOptions = ConfigManager.getInstance().optionsFor(this.request.fields.get("requestId"));
    if (localClientOptions != null) {
      this.request.fields.put("organization", localClientOptions.organization);
      this.request.fields.put("appId", localClientOptions.appId);
      this.request.fields.put("channel", localClientOptions.channel);
    }
    return this.request;
  }
}
