/*
 * Tests the package's AsyncTask with SERIAL_EXECUTOR. Tasks run one at a time in submission order,
 * each worker thread takes the TaskPriority given with it, and progress, results and cancellation
 * arrive on the main looper. Recording logs every callback together with whether it ran on the
 * main looper. Its gate latch lets a test hold a task inside doInBackground.
 */
package com.umeng.umzid.pro;

import static cn.m4399.operate.RechargeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    /** Records, in order, what it is told and on which thread. */
    static class Recording extends AsyncTask {
        final List<String> events;
        final CountDownLatch gate;

        Recording(List<String> events, CountDownLatch gate) {
            this.events = events;
            this.gate = gate;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // An interrupted wait is logged, and the work then goes on anyway.
                gate.await();
            } catch (InterruptedException e) {
                events.add("interrupted");
            }
            // The thread's own priority is logged, showing what the executor set for this task's
            // TaskPriority.
            events.add("work " + params[0] + " priority " + Thread.currentThread().getPriority() + main());
            publishProgress(params[0] + "%");
            return params[0] + " done";
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            events.add("progress " + values[0] + main());
        }

        @Override
        protected void onPostExecute(Object result) {
            events.add("result " + result + main());
        }

        @Override
        protected void onCancelled() {
            events.add("cancelled" + main());
        }

        private static String main() {
            return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
        }
    }

    @Test
    public void serialTasksRunInOrderWithTheirPriorityAndReportOnTheMainThread() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch gate = new CountDownLatch(1);
        // a's work waits 100 ms, long enough for b's to come first if the tasks ran at once
        ScheduledExecutorService opener = Executors.newSingleThreadScheduledExecutor();
        opener.schedule(gate::countDown, 100, TimeUnit.MILLISECONDS);
        opener.shutdown();
        // The expected events show HIGH as thread priority 10 and LOW as 1. b's latch is already
        // open, yet b must still wait for a.
        new Recording(events, gate).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.HIGH, "a");
        new Recording(events, new CountDownLatch(0)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.LOW, "b");
        // both works first, with the main looper left alone, so the order holds whatever the interleaving
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
        }
        await(() -> events.size() >= 6);
        assertEquals("[work a priority 10 off main, work b priority 1 off main, progress a% on main, result a done on main,"
                + " progress b% on main, result b done on main]", events.toString());
    }

    @Test
    public void aCancelledTaskHearsOnCancelledAndNoResult() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch gate = new CountDownLatch(1);
        Recording running = new Recording(events, gate);
        running.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.NORMAL, "r");
        // Waits until r has been taken up, so that q is still queued behind it when it is
        // cancelled.
        for (int i = 0; i < 500 && !running.taskInvoked.get(); i++) {
            Thread.sleep(10);
        }
        Recording queued = new Recording(events, new CountDownLatch(0));
        queued.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.NORMAL, "q");
        // q never started, so cancel returns true, and its onCancelled becomes the first event
        // once the main looper idles.
        assertTrue(queued.cancel(false));
        // The expected events show r still doing its work after this cancel. It then reports
        // cancelled in place of its progress and result.
        running.cancel(false);
        ShadowLooper.idleMainLooper();
        gate.countDown();
        await(() -> events.size() >= 3);
        // The pause and extra idle give any late progress or result time to appear. The exact
        // three-event list therefore also proves that none arrives.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertEquals("[cancelled on main, work r priority 5 off main, cancelled on main]", events.toString());
        try {
            // q was already executed once before being cancelled, so a second execute must throw
            // IllegalStateException.
            queued.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.NORMAL, "again");
            fail("a task runs only once");
        } catch (IllegalStateException expected) {
        }
    }
}
