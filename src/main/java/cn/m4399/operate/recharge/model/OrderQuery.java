package cn.m4399.operate.recharge.model;

/** An order's state as the order database keeps it, and the state that queries ask for. */
public enum OrderQuery {
    PAID(1), FAILED(2), PENDING(3);

    private final int value;

    OrderQuery(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderQuery of(int value) {
        for (OrderQuery state : values()) {
            if (state.value == value) return state;
        }
        // Any unknown value, 0 included, reads as FAILED.
        return FAILED;
    }
}
