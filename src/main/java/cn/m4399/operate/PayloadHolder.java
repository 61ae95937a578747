/*
 * Holds a payload byte array together with a flag saying whether it is gzipped; its accessors are
 * private, so other code in the package reads and writes the fields directly.
 */
package cn.m4399.operate;

public final class PayloadHolder {
    boolean gzipped;
    byte[] payload;

    public PayloadHolder(boolean gzipped, byte[] payload) {
        this.gzipped = gzipped;
        this.payload = payload;
    }

    private void setGzipped(boolean gzipped) {
        this.gzipped = gzipped;
    }

    private void setPayload(byte[] payload) {
        this.payload = payload;
    }

    private boolean isGzipped() {
        return gzipped;
    }

    private byte[] getPayload() {
        return payload;
    }
}
