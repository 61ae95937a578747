package cn.m4399.operate;

/**
 * The accessors are private, so other code reads the package-private fields directly.
 */
public final class PayloadHolder {
    boolean valid;
    byte[] payload;

    public PayloadHolder(boolean valid, byte[] payload) {
        this.valid = valid;
        this.payload = payload;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private void setPayload(byte[] payload) {
        this.payload = payload;
    }

    private boolean isValid() {
        return valid;
    }

    private byte[] getPayload() {
        return payload;
    }
}
