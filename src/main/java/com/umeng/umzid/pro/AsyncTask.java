/*
 * Runs a subclass's doInBackground work on an executor the caller supplies and reports back
 * through one static handler. executeOnExecutor marks the task executed, calls onPreExecute on the
 * calling thread, stores the arguments in the worker and submits the future wrapped with a
 * priority. Results and progress are posted as messages 1 and 2, each carrying a TaskResult.
 * complete then calls onPostExecute, or finish (which calls onCancelled) if cancel was called.
 */
package com.umeng.umzid.pro;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask
{
  /**
   * One handler is shared by every task, so results and progress from all instances pass through
   * the same message queue.
   */
  private static final InternalHandler sHandler = new InternalHandler();
  public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
  private volatile boolean executed = false;
  /**
   * Set by cancel before the future is cancelled; complete and publishProgress read it to reroute
   * or drop callbacks.
   */
  private final AtomicBoolean cancelled = new AtomicBoolean();
  final AtomicBoolean taskInvoked = new AtomicBoolean();
  private final WorkerRunnable worker = new TaskWorker(this);
  private final FutureTask future = new TaskFuture(this, this.worker);
  
  void sendResultIfNotCancelled(Object paramObject)
  {
    // When taskInvoked is already true, nothing is posted for this result.
    if (this.taskInvoked.get()) {
      return;
    }
    postResult(paramObject);
  }
  
  Object postResult(Object paramObject)
  {
    sHandler.obtainMessage(1, new TaskResult(this, paramObject)).sendToTarget();
    return paramObject;
  }
  
  protected abstract Object doInBackground(Object... paramVarArgs);
  
  final void complete(Object paramObject)
  {
    if (isCancelled()) {
      finish(paramObject);
    } else {
      onPostExecute(paramObject);
    }
  }
  
  public final AsyncTask executeOnExecutor(Executor paramExecutor, TaskPriority paramPriority, Object... paramVarArgs)
  {
    // The executed flag is never cleared, so a second call on the same instance always throws.
    if (this.executed) {
      throw new IllegalStateException("Cannot execute task: the task is already executed.");
    }
    this.executed = true;
    onPreExecute();
    // The arguments are stored before submission so the worker finds them when the executor runs
    // it.
    this.worker.params = paramVarArgs;
    paramExecutor.execute(new PriorityRunnable(paramPriority, this.future));
    return this;
  }
  
  protected void finish(Object paramObject)
  {
    onCancelled();
  }
  
  /**
   * A task cancelled before it runs never starts; one that runs hears onCancelled when it ends.
   */
  public final boolean cancel(boolean paramBoolean)
  {
    this.cancelled.set(true);
    return this.future.cancel(paramBoolean);
  }
  
  public final boolean isCancelled()
  {
    return this.cancelled.get();
  }
  
  protected void onCancelled() {}
  
  protected void onPostExecute(Object paramObject) {}
  
  protected void onPreExecute() {}
  
  protected abstract void onProgressUpdate(Object... paramVarArgs);
  
  protected final void publishProgress(Object... paramVarArgs)
  {
    // Progress published after cancel is dropped instead of being queued.
    if (!isCancelled()) {
      sHandler.obtainMessage(2, new TaskResult(this, paramVarArgs)).sendToTarget();
    }
  }
}
