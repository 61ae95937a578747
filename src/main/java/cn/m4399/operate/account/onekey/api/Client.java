package cn.m4399.operate.account.onekey.api;

/** The game's one-key login client. */
public class Client {
    private String id;

    /**
     * Chainable. init hands this id to OneKeyLoginCenter as the game id.
     */
    public Client withId(String id) {
        this.id = id;
        return this;
    }

    public String id() {
        return id;
    }
}
