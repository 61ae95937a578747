package com.umeng.umzid.pro;

/**
 * Stand-in for the China Telecom one-key login SDK's auth-page look (not served), built by its
 * nested builder: the logo and the privacy text with its link colour, which TelecomSdk's stand-in
 * page shows; the privacy dialog's frame, text and links are taken and left unused.
 */
public class TelecomAuthPageConfig {
    int logoView;
    int logo;
    int privacyView;
    String privacyText = "";
    int linkStart;
    int linkEnd;
    int linkColor;

    public static class Builder {
        private final TelecomAuthPageConfig page = new TelecomAuthPageConfig();

        public Builder setLogo(int view, int drawable, int width, int height, boolean hidden, int offsetY) {
            page.logoView = view;
            page.logo = drawable;
            return this;
        }

        public Builder setPrivacyText(int view, String text, int color, int sizeSp) {
            page.privacyView = view;
            page.privacyText = text;
            return this;
        }

        public Builder setPrivacyTextLink(int start, int end, int color) {
            page.linkStart = start;
            page.linkEnd = end;
            page.linkColor = color;
            return this;
        }

        public Builder setPrivacyDialog(int layout, int background, int color, int sizeSp) {
            return this;
        }

        public Builder setPrivacyDialogText(int view, String text, int color, int sizeSp) {
            return this;
        }

        public Builder setPrivacyDialogTextLink(int start, int end, int color) {
            return this;
        }

        public Builder addPrivacyDialogLink(int start, int end, int color, String url, String title) {
            return this;
        }

        public TelecomAuthPageConfig build() {
            return page;
        }
    }
}
