/*
 * Declares a final package-private Thread subclass that adds nothing to Thread.
 */
package com.umeng.umzid.pro;

final class WorkerThread
  extends Thread
{
}
