package cn.m4399.operate;

/** What a pay web page tells its flow: the user left, a result, or the result URL (ac=display) to read. */
public interface PayCallback {
    void onLeave();

    /**
     * statusCode and statusMsg come from the page as they are.
     */
    void onResult(int statusCode, String statusMsg);

    void onDisplayUrl(String url);
}
