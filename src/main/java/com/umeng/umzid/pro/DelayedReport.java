/*
 * A task that, when run, records a delay under a key in the owner's cache and then persists that
 * cache, passing the owner's string form.
 */
package com.umeng.umzid.pro;

class DelayedReport implements Runnable {

    final ReportSender owner;
    final String key;
    final long delay;

    DelayedReport(ReportSender reportSender, String keyValue, long delayValue) {
        owner = reportSender;
        key = keyValue;
        delay = delayValue;
    }

    @Override
    public void run() {
        // The update must come before persist so the saved state already contains the new delay
        // for this key.
        owner.cache.update(key, delay);
        owner.cache.persist(owner.toString());
    }
}
