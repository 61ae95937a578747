package cn.m4399.operate;

/** The signed-in player's uid and the game server they play on, sent with the device info. */
public class ProductInfo {
    /**
     * Both stay null until set.
     */
    public String uid;
    public String serverSerial;
}
