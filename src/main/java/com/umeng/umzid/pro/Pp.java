package com.umeng.umzid.pro;

/** The game's callbacks and request for the channel SDK's login and pay (see Op). */
public class Pp {

    /** Login callback. */
    public interface a {
        void onSuccess();

        void onFailure(String error);
    }

    /** Pay callback: the request paid, with its subject (the game money bought), or why not. */
    public interface b {
        void onFailure(c request, String error);

        void onSuccess(c request, String summary);
    }

    /** Pay request: amount in yuan (a), product id (b), title (c), description (d). */
    public static class c {
        public String a;
        public String b;
        public String c;
        public String d;
    }
}
