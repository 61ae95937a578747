package cn.m4399.operate;

/** What the floating ball's tips are made of: the tip itself, and the style it shows in. */
final class TipModel {

    /**
     * Both fields are final, so a tip does not change while it waits in the queue. The message may
     * carry spans.
     */
    static final class TipInfo {
        final CharSequence message;
        /** A high-priority tip drops the low-priority ones queued behind it. */
        final boolean highPriority;

        TipInfo(CharSequence message, boolean highPriority) {
            this.message = message;
            this.highPriority = highPriority;
        }
    }

    /**
     * Both values are final, so one style can be shared by many tips.
     */
    static final class TipStyle {
        final int background;
        final int textColor;

        TipStyle(int background, int textColor) {
            this.background = background;
            this.textColor = textColor;
        }
    }
}
