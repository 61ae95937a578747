package com.umeng.umzid.pro;

/**
 * Hands the collected base info to the collection's listener.
 */
class BaseInfoCallback implements CollectionManager.JobCallback<BaseInfoRequest>
{
  private final SmCollectionTask task;

  BaseInfoCallback(SmCollectionTask paramSmCollectionTask)
  {
    this.task = paramSmCollectionTask;
  }

  @Override
  public void onDone(BaseInfoRequest paramBaseInfoRequest)
  {
    // Runs on whatever thread calls the job callback; nothing here moves it to the main thread.
    this.task.owner.listener.onCollected(paramBaseInfoRequest);
  }
}
