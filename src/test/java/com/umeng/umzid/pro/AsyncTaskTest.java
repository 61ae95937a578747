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
                gate.await();
            } catch (InterruptedException e) {
                events.add("interrupted");
            }
            events.add("work " + params[0] + " priority " + Thread.currentThread().getPriority());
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
        CountDownLatch open = new CountDownLatch(0);
        new Recording(events, open).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.HIGH, "a");
        new Recording(events, open).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.LOW, "b");
        await(() -> events.size() >= 6);
        assertEquals("[work a priority 10, work b priority 1, progress a% on main, result a done on main,"
                + " progress b% on main, result b done on main]", events.toString());
    }

    @Test
    public void aCancelledTaskHearsOnCancelledAndNoResult() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch gate = new CountDownLatch(1);
        Recording running = new Recording(events, gate);
        running.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.NORMAL, "r");
        for (int i = 0; i < 500 && !running.taskInvoked.get(); i++) {
            Thread.sleep(10);
        }
        Recording queued = new Recording(events, new CountDownLatch(0));
        queued.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.NORMAL, "q");
        assertTrue(queued.cancel(false));
        running.cancel(false);
        ShadowLooper.idleMainLooper();
        gate.countDown();
        await(() -> events.size() >= 3);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertEquals("[cancelled on main, work r priority 5, cancelled on main]", events.toString());
        try {
            queued.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, TaskPriority.NORMAL, "again");
            fail("a task runs only once");
        } catch (IllegalStateException expected) {
        }
    }
}
