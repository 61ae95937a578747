package com.umeng.umzid.pro;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Posts a result for a task that never reached doInBackground (it was cancelled first), so that
 * the task still hears onCancelled.
 */
class TaskFuture extends FutureTask<Object>
{
  private final AsyncTask task;

  TaskFuture(AsyncTask paramAsyncTask, WorkerRunnable paramWorkerRunnable)
  {
    super(paramWorkerRunnable);
    this.task = paramAsyncTask;
  }

  @Override
  protected void done()
  {
    try {
      // get does not block here, since done runs only after the computation has ended.
      this.task.sendResultIfNotCancelled(get());
    } catch (CancellationException localCancellationException) {
      // On cancellation there is no result, so null is offered instead.
      this.task.sendResultIfNotCancelled(null);
    } catch (InterruptedException localInterruptedException) {
      // Restores the interrupt flag, which was cleared when get threw.
      Thread.currentThread().interrupt();
    } catch (ExecutionException localExecutionException) {
      // Rethrown with doInBackground's own exception as the cause, not the wrapper.
      throw new RuntimeException("An error occurred while executing doInBackground()", localExecutionException.getCause());
    }
  }
}
