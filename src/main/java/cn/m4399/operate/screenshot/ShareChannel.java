package cn.m4399.operate.screenshot;

/** A row of the share dialog: the app's name, which tells the channels apart, and its icon. */
class ShareChannel {
    final String label;
    final int iconRes;

    /**
     * Label and icon are kept as given, without a check.
     */
    ShareChannel(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }
}
