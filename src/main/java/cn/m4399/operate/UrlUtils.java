package cn.m4399.operate;

/** Small helpers for the strings of URLs and their values. */
public class UrlUtils {

    /** The number, or the default when the text is not one. */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
