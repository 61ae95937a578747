package com.example.zyghfeedback.feedbackdetetails;

/**
 * One row of the details: the feedback itself (source "3", message = its text, with up to 3
 * images) or a chat message, mine (source "0") or staff's ("1"), of type "0" text, "1" image (the
 * message is its url) or "2" the answer to "solved?" ("1" yes, "0" no).
 */
public class FeedbackItem {
    private final String message;
    private final String type;
    private final String source;
    private final long createTime;
    private final String img1;
    private final String img2;
    private final String img3;
    /**
     * A state of 1 hides the "solved?" buttons in the details.
     */
    private final int state;
    /**
     * Must be true for the "solved?" buttons to show.
     */
    private final boolean canReply;

    public FeedbackItem(String message, String type, String read, String source, String isValid, long createTime,
                        String img1, String img2, String img3, String serialNumber, int state, boolean canReply) {
        this.message = message;
        this.type = type;
        this.source = source;
        this.createTime = createTime;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.state = state;
        this.canReply = canReply;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFirstImage() {
        return img1;
    }

    public String getSecondImage() {
        return img2;
    }

    /** The feedback's third image, or an image message's url. */
    public String getImageUrl() {
        // A null source reads as a chat message and gives the message text.
        return "3".equals(source) ? img3 : message;
    }

    public int getState() {
        return state;
    }

    public boolean isCanReply() {
        return canReply;
    }
}
