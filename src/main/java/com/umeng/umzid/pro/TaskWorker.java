package com.umeng.umzid.pro;

/**
 * Runs doInBackground and posts its result. Setting taskInvoked first tells TaskFuture that the
 * result is posted here.
 */
class TaskWorker extends WorkerRunnable
{
  private final AsyncTask task;

  TaskWorker(AsyncTask paramAsyncTask)
  {
    this.task = paramAsyncTask;
  }

  @Override
  public Object call()
  {
    // Set before doInBackground, so even a task that throws counts as invoked.
    this.task.taskInvoked.set(true);
    return this.task.postResult(this.task.doInBackground(this.params));
  }
}
