package com.ishumei.mirror.smantifraud;

/**
 * Stand-in for the Shumei anti-fraud SDK's entry class (not served): only its option holder
 * {@code c}, which SmCollectionTask reads. l() says whether options were given; h(), d() and c()
 * give the organisation, app id and channel that were set.
 */
public class SmAntiFraud {

    public static final Option c = new Option();

    public static final class Option {
        public String organization;
        public String appId;
        public String channel;

        public boolean l() {
            return organization != null;
        }

        public String h() {
            return organization;
        }

        public String d() {
            return appId;
        }

        public String c() {
            return channel;
        }
    }
}
