/*
 * Holds one feedback entry as parsed from the server's page reply: the user's text, the latest
 * reply with its metadata, and up to three image paths. FeedbackFetcher builds it field by field,
 * and FeedbackAdapter and OpenDetailsListener read it through the getters.
 */
package com.example.zyghfeedback.feebacklist;

public class Feedback {
    String serialNumber;
    /**
     * Either the text "null" or a millisecond count in decimal digits, which the adapter parses
     * for display.
     */
    String createTime;
    /**
     * A value of 1 makes the adapter show the solved marker; any other value hides it.
     */
    int state;
    String message;
    String content;
    /**
     * Compared as text by the adapter: when source is "1", read "0" shows the unread badge and
     * read "1" shows the read badge.
     */
    String read;
    String type;
    /**
     * Source "0" marks the reply as the user's own; any other value is shown as a reply from
     * support.
     */
    String source;
    /**
     * Milliseconds since the epoch, passed straight to new Date by FeedbackAdapter.formatTime.
     */
    long feedbackTime;
    private String img1;
    private String img2;
    private String img3;

    public Feedback(String serialNumber, String createTime, int state, String message, String content, String read, String type, String source, long feedbackTime, String img1, String img2, String img3) {
        this.serialNumber = serialNumber;
        this.createTime = createTime;
        this.state = state;
        this.message = message;
        this.content = content;
        this.read = read;
        this.type = type;
        this.source = source;
        this.feedbackTime = feedbackTime;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getMessage() {
        return message;
    }

    public String getRead() {
        return read;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSource() {
        return source;
    }

    public int getState() {
        return state;
    }
}
