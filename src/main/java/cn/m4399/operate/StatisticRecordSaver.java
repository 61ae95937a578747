/*
 * Runnable that stores statistic records through RecordStore. It first retries a record left over
 * in CashierConfigs and then saves the new record. A new record whose save fails with an
 * IOException is kept in CashierConfigs for the next run.
 */
package cn.m4399.operate;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

final class StatisticRecordSaver implements Runnable {
    final Context context;
    final String recordJson;

    StatisticRecordSaver(final Context context, final String recordJson) {
        this.context = context;
        this.recordJson = recordJson;
    }

    @Override
    public final void run() {
        final RecordStore recordStore = new RecordStore();
        try {
            final String keptRecord = CashierConfigs.getStatisticRecordSave(context,
                    "alipay_cashier_statistic_record", null);
            if (!TextUtils.isEmpty(keptRecord)) {
                // 重复保存
                final String id = recordStore.save(context, keptRecord);
                // The leftover record is cleared only when the save returns a non-null id, so a
                // failed retry keeps it stored.
                if (id != null) {
                    CashierConfigs.clearStatisticRecordSave(context, "alipay_cashier_statistic_record");
                }
            }
        } catch (final Throwable t) {
            // Preserved, do nothing.
        }
        // Runs even if the retry above threw, since each step has its own catch.
        try {
            if (!TextUtils.isEmpty(recordJson)) {
                recordStore.save(context, recordJson);
            }
        } catch (final Throwable t) {
            // Keep the record so that it is sent again on the next run.
            if (t instanceof IOException) {
                CashierConfigs.saveStatisticRecordSave(context, "alipay_cashier_statistic_record", recordJson);
            }
        }
    }
}
