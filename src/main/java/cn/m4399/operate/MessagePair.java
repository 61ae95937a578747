package cn.m4399.operate;

/** One message for MessageCodec: its header (the parameters) and its body. */
public final class MessagePair {
    /**
     * Both fields are final; changing either takes a new pair.
     */
    public final String header;
    public final String body;

    public MessagePair(String header, String body) {
        this.header = header;
        this.body = body;
    }
}
