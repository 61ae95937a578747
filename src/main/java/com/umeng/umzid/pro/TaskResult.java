package com.umeng.umzid.pro;

/**
 * A task with the data that InternalHandler delivers to it on the main thread.
 */
class TaskResult
{
  final AsyncTask task;
  /**
   * Varargs: a single result arrives as a one-element array.
   */
  final Object[] data;

  TaskResult(AsyncTask paramAsyncTask, Object... paramVarArgs)
  {
    this.task = paramAsyncTask;
    this.data = paramVarArgs;
  }
}
