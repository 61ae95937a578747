package cn.m4399.operate;

import org.json.JSONObject;

/** Counts the opening of the pay pages as a statistics event. */
public class PageTracker {
    private static final PageTracker instance = new PageTracker();

    public static PageTracker getInstance() {
        return instance;
    }

    public void trackPage() {
        // The event carries no fields, only the fact that a page opened.
        EventReporter.report("pay.page", new JSONObject());
    }
}
