package cn.m4399.operate;

import android.text.Html;
import android.text.TextUtils;

/** Small text helpers of the pay flows: URLs, amounts and allowed-amount lists. */
public class UrlUtils {

    /**
     * Null and "" both count as empty.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    /**
     * A null or non-numeric text gives def, as does an out-of-int-range one; " 12 " gives 12.
     */
    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The text between open and close, or after open to the end when close doesn't follow; null without open. */
    public static String substringBetween(String text, String open, String close) {
        int start = text == null ? -1 : text.indexOf(open);
        if (start < 0) return null;
        start += open.length();
        int end = text.indexOf(close, start);
        // With ("a[b]c", "[", "]") this gives "b"; with ("a[bc", "[", "]") it gives "bc".
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    /**
     * Whether an amount is allowed by a list of amounts and ranges such as "10-50,100,200-500";
     * an empty list allows any amount.
     */
    public static boolean isAllowed(String money, String ranges) {
        if (isEmpty(ranges)) return true;
        double amount;
        try {
            // A null or non-numeric amount is never allowed while a list is set.
            amount = Double.parseDouble(money);
        } catch (RuntimeException e) {
            return false;
        }
        for (String range : ranges.split(",")) {
            String[] bounds = range.split("-");
            // Bounds are whole numbers, but the amount may not be: with "10-50,100", 30.5 and 100
            // pass and 60 does not.
            double low = parseInt(bounds[0], -1);
            double high = bounds.length > 1 ? parseInt(bounds[1], -1) : low;
            if (amount >= low && amount <= high) return true;
        }
        return false;
    }

    /** A server text as shown: it may carry simple HTML. */
    public static CharSequence toDisplayText(String text) {
        // Null shows as an empty text.
        return text == null ? "" : Html.fromHtml(text);
    }
}
