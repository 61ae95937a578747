package com.umeng.umzid.pro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * AsyncTask's handler on the main thread: message 1 completes a task with its result, message 2
 * hands it progress.
 */
class InternalHandler extends Handler
{
  InternalHandler()
  {
    // Bound to the main looper, so completion and progress run on the UI thread whatever thread
    // sends them.
    super(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // obj must be a TaskResult for both messages; other what values are ignored.
    TaskResult localTaskResult = (TaskResult)paramMessage.obj;
    if (paramMessage.what == 1) {
      // Completion takes only the first data element.
      localTaskResult.task.complete(localTaskResult.data[0]);
    } else if (paramMessage.what == 2) {
      localTaskResult.task.onProgressUpdate(localTaskResult.data);
    }
  }
}
