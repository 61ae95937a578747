/*
 * Holds an order row as strings plus an int state. toArgs gives the values for binding in column
 * order, and getState maps the stored number back to an OrderQuery.
 */
package cn.m4399.operate.recharge.model;

/** One row of the order database: who paid what for which game, when, and the order's state. */
public class RechargeOrder {
    public final String uid, uname, gname, gunion, server, ctype, mark, pmoney, subject, ptime, porder;
    private final int state;

    public RechargeOrder(String uid, String uname, String gname, String gunion, String server, String ctype,
                         String mark, String pmoney, String subject, String ptime, String porder, int state) {
        this.uid = uid;
        this.uname = uname;
        this.gname = gname;
        this.gunion = gunion;
        this.server = server;
        this.ctype = ctype;
        this.mark = mark;
        this.pmoney = pmoney;
        this.subject = subject;
        this.ptime = ptime;
        this.porder = porder;
        this.state = state;
    }

    public String getOrderId() {
        return porder;
    }

    public OrderQuery getState() {
        // A number that OrderQuery does not know reads as FAILED; for example, state 0 gives
        // FAILED.
        return OrderQuery.of(state);
    }

    /** The values in the table's column order. */
    public Object[] toArgs() {
        // This order must follow the table's columns, with state last, boxed to an Integer.
        return new Object[]{uid, uname, gname, gunion, server, ctype, mark, pmoney, subject, ptime, porder, state};
    }

    @Override
    public String toString() {
        return "RechargeOrder{porder=" + porder + ", uid=" + uid + ", ctype=" + ctype + ", pmoney=" + pmoney
                + ", mark=" + mark + ", state=" + state + "}";
    }
}
