package com.umeng.umzid.pro;

/** The game's callbacks and request for the channel SDK's login and pay (see ChannelSdk). */
public class Payment {

    /** Login callback. */
    public interface LoginCallback {
        void onSuccess();

        void onFailure(String error);
    }

    /** Pay callback: the request paid, with its subject (the game money bought), or why not. */
    public interface Callback {
        void onFailure(Request request, String error);

        void onSuccess(Request request, String summary);
    }

    /** Pay request: amount in yuan, product id, title, description. */
    public static class Request {
        /**
         * Amounts are kept as text in yuan, for example "6" or "0.01"; nothing here parses them.
         */
        public String amount;
        public String productId;
        public String title;
        public String description;
    }
}
