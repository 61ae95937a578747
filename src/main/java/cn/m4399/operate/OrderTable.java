package cn.m4399.operate;

/** The order database's table. */
public class OrderTable {
    /**
     * Code that reads or writes orders should use this constant, not its literal.
     */
    public static final String TABLE_NAME = "recharge_order";
}
