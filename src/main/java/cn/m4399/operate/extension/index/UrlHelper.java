package cn.m4399.operate.extension.index;

public class UrlHelper {

    /** The URL with the query added after '?', or after '&' when it has a query already. */
    public static String appendQuery(String url, String query) {
        // The query is added as given, so callers encode it first. Example: "p" with "a=1" gives
        // "p?a=1".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
