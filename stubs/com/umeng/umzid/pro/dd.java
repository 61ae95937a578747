package com.umeng.umzid.pro;

/**
 * Stand-in for the China Telecom one-key login SDK's auth-page look (obfuscated name; not served),
 * built by its nested builder: the logo and the privacy text with its link colour, which gd's
 * stand-in page shows; the privacy dialog's frame, text and links are taken and left unused.
 */
public class dd {
    int logoView;
    int logo;
    int privacyView;
    String privacyText = "";
    int linkStart;
    int linkEnd;
    int linkColor;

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
            return this;
        }

        public a a(int view, String text, int color, int sizeSp) {
            return this;
        }

        public a b(int start, int end, int color) {
            return this;
        }

        public a a(int start, int end, int color, String url, String title) {
            return this;
        }

        public dd a() {
            return page;
        }
    }
}
