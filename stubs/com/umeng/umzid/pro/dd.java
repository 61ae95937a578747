package com.umeng.umzid.pro;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the China Telecom one-key login SDK's auth-page look (obfuscated name; not served),
 * built by its nested builder: the logo and the privacy text with its link colour, which gd's
 * stand-in page shows, and the privacy dialog's frame, text and links, which it keeps as given.
 */
public class dd {
    int logoView;
    int logo;
    int privacyView;
    String privacyText = "";
    int linkStart;
    int linkEnd;
    int linkColor;
    final List<Object> kept = new ArrayList<>();

    public static class a {
        private final dd page = new dd();

        public a a(int view, int drawable, int width, int height, boolean hidden, int offsetY) {
            page.logoView = view;
            page.logo = drawable;
            return this;
        }

        public a b(int view, String text, int color, int sizeSp) {
            page.privacyView = view;
            page.privacyText = text;
            return this;
        }

        public a a(int start, int end, int color) {
            page.linkStart = start;
            page.linkEnd = end;
            page.linkColor = color;
            return this;
        }

        public a a(int layout, int background, int color, int sizeSp) {
            page.kept.add(new Object[]{layout, background, color, sizeSp});
            return this;
        }

        public a a(int view, String text, int color, int sizeSp) {
            page.kept.add(new Object[]{view, text, color, sizeSp});
            return this;
        }

        public a b(int start, int end, int color) {
            page.kept.add(new Object[]{start, end, color});
            return this;
        }

        public a a(int start, int end, int color, String url, String title) {
            page.kept.add(new Object[]{start, end, color, url, title});
            return this;
        }

        public dd a() {
            return page;
        }
    }
}
