package com.umeng.umzid.pro;

/**
 * What the game gives the feedback screens: its zyno and des, sent with each feedback, and the
 * callback told whether a submit worked. The game calls {@link #init} before it opens FeedbackList.
 */
public final class SdkConfig {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SdkConfig instance = new SdkConfig();

    /**
     * Null until init. init accepts nulls for these, unlike the callback.
     */
    private String zyNo;
    private String des;
    /** Never null: until the game gives its own, a submit's outcome is told to no one. */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    };

    /** Told on a worker thread whether the feedback server took a submitted feedback. */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    public void init(String zyNo, String des, Callback callback) {
        // Checked before any field is set, so a rejected call changes nothing.
        if (callback == null) {
            throw new NullPointerException("callback");
        }
        this.zyNo = zyNo;
        this.des = des;
        this.callback = callback;
    }

    public String getZyNo() {
        return zyNo;
    }

    public String getDes() {
        return des;
    }

    public Callback getCallback() {
        return callback;
    }
}
