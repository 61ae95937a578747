package com.umeng.umzid.pro;

import android.view.View;

/**
 * Stand-in for the China Telecom one-key login SDK's login-page config (not served), built by its
 * nested builder: the auth page's layout and view ids and up to three extra views with their
 * listeners, which TelecomSdk's stand-in page uses; the privacy dialog's and terms page's layouts
 * and ids and the animations are taken and left unused (it shows neither).
 */
public class TelecomLoginActivityConfig {
    int layout;
    /** Return, number, brand, login button, loading, login text, other way, privacy box, privacy text. */
    int[] views;
    final int[] extraViews = new int[3];
    final View.OnClickListener[] extraListeners = new View.OnClickListener[3];

    public static class Builder {
        private final TelecomLoginActivityConfig config = new TelecomLoginActivityConfig();

        public Builder setLayout(int layout) {
            config.layout = layout;
            return this;
        }

        public Builder setViewIds(int navReturn, int phone, int brand, int loginButton, int loading, int loginText,
                                int otherWay, int privacyBox, int privacyText) {
            config.views = new int[]{navReturn, phone, brand, loginButton, loading, loginText, otherWay,
                    privacyBox, privacyText};
            return this;
        }

        public Builder setPrivacyDialogLayout(int dialogLayout) {
            return this;
        }

        public Builder setPrivacyDialogViewIds(int privacy, int cancel, int confirm) {
            return this;
        }

        public Builder setPrivacyWebLayout(int webLayout) {
            return this;
        }

        public Builder setPrivacyWebViewIds(int back, int progress, int web) {
            return this;
        }

        public Builder setExtendView1(int view, View.OnClickListener listener) {
            return extra(0, view, listener);
        }

        public Builder setExtendView2(int view, View.OnClickListener listener) {
            return extra(1, view, listener);
        }

        public Builder setExtendView3(int view, View.OnClickListener listener) {
            return extra(2, view, listener);
        }

        public Builder setStartAnimation(int startEnter, int startExit) {
            return this;
        }

        public Builder setFinishAnimation(int finishEnter, int finishExit) {
            return this;
        }

        public TelecomLoginActivityConfig build() {
            return config;
        }

        private Builder extra(int slot, int view, View.OnClickListener listener) {
            config.extraViews[slot] = view;
            config.extraListeners[slot] = listener;
            return this;
        }
    }
}
