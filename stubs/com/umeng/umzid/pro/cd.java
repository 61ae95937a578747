package com.umeng.umzid.pro;

import android.view.View;

/**
 * Stand-in for the China Telecom one-key login SDK's login-page config (obfuscated name; not
 * served), built by its nested builder: the auth page's layout and view ids and up to three extra
 * views with their listeners, which gd's stand-in page uses; the privacy dialog's and terms page's
 * layouts and ids and the animations are taken and left unused (it shows neither).
 */
public class cd {
    int layout;
    /** Return, number, brand, login button, loading, login text, other way, privacy box, privacy text. */
    int[] views;
    final int[] extraViews = new int[3];
    final View.OnClickListener[] extraListeners = new View.OnClickListener[3];

    public static class a {
        private final cd config = new cd();

        public a a(int layout) {
            config.layout = layout;
            return this;
        }

        public a a(int navReturn, int phone, int brand, int loginButton, int loading, int loginText,
                   int otherWay, int privacyBox, int privacyText) {
            config.views = new int[]{navReturn, phone, brand, loginButton, loading, loginText, otherWay,
                    privacyBox, privacyText};
            return this;
        }

        public a b(int dialogLayout) {
            return this;
        }

        public a a(int privacy, int cancel, int confirm) {
            return this;
        }

        public a c(int webLayout) {
            return this;
        }

        public a b(int back, int progress, int web) {
            return this;
        }

        public a a(int view, View.OnClickListener listener) {
            return extra(0, view, listener);
        }

        public a b(int view, View.OnClickListener listener) {
            return extra(1, view, listener);
        }

        public a c(int view, View.OnClickListener listener) {
            return extra(2, view, listener);
        }

        public a b(int startEnter, int startExit) {
            return this;
        }

        public a a(int finishEnter, int finishExit) {
            return this;
        }

        public cd a() {
            return config;
        }

        private a extra(int slot, int view, View.OnClickListener listener) {
            config.extraViews[slot] = view;
            config.extraListeners[slot] = listener;
            return this;
        }
    }
}
