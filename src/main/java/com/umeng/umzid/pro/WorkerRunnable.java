package com.umeng.umzid.pro;

import java.util.concurrent.Callable;

/**
 * The background call of a task, with the params that executeOnExecutor hands over.
 */
abstract class WorkerRunnable implements Callable<Object>
{
  /**
   * Set by executeOnExecutor before the call runs; TaskWorker hands it to doInBackground.
   */
  Object[] params;
}
