/*
 * Checks that a statistic record the saver cannot send is kept in the cashier settings and sent
 * before the next record, and what happens to records the server refuses. Each saver is run
 * straight on the test thread, so its sending is over by the time run() returns.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ComplaintAndStatisticEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticRecordSaverTest {
    /**
     * The settings key the unsent record is kept under.
     */
    private static final String KEPT = "alipay_cashier_statistic_record";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FloatingViewTest.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        StandInServer.start();
        ComplaintAndStatisticEndpoints.records.clear();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void recordThatCouldNotBeSentIsResentBeforeTheNextOne() throws Exception {
        // With no server, the first send fails and its record should be kept.
        ComplaintApiTest.serverGone();
        new StatisticRecordSaver(context, "{\"event\":\"pay\",\"n\":1}").run();
        assertEquals("{\"event\":\"pay\",\"n\":1}", CashierConfigs.getStatisticRecordSave(context, KEPT, null));

        // Restarting the server lets the next saver send both the kept record and its own.
        StandInServer.start();
        new StatisticRecordSaver(context, "{\"event\":\"pay\",\"n\":2}").run();

        assertEquals(2, ComplaintAndStatisticEndpoints.records.size());
        // The kept record reaches the server first, n=1, then the new one, n=2.
        assertEquals(1, ComplaintAndStatisticEndpoints.records.get(0).getIntValue("n"));
        assertEquals(2, ComplaintAndStatisticEndpoints.records.get(1).getIntValue("n"));
        // Once sent, the kept record is removed from the settings.
        assertNull(CashierConfigs.getStatisticRecordSave(context, KEPT, null));
    }

    @Test
    public void keptRecordThatTheServerRefusesStaysAndARefusedNewOneIsNotKept() {
        // A kept value that is not a record is placed before the run.
        CashierConfigs.saveStatisticRecordSave(context, KEPT, "[not a record]");
        new StatisticRecordSaver(context, "also not a record").run();

        assertEquals(0, ComplaintAndStatisticEndpoints.records.size());
        // The kept text is still there and was not replaced by the new, refused one.
        assertEquals("[not a record]", CashierConfigs.getStatisticRecordSave(context, KEPT, null));
    }
}
