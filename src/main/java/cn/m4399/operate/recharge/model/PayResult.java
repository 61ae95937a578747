package cn.m4399.operate.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.m4399.operate.ResourceUtils;

/**
 * A pay's result: the channel, the code (9000 paid, 9001 and 9002 waiting for confirmation,
 * 6001 cancelled, others failed), the message, the order and a description for the result page.
 */
public class PayResult implements Parcelable {
    /** The pay server refused to make the order. */
    public static final PayResult ORDER_REJECTED = new PayResult(0, 4002, null, null, null);

    private final int containerId;
    private final int code;
    /**
     * Not final: setMessage may replace it after construction.
     */
    private String message;
    private final String orderId;
    private final String desc;

    public PayResult(int containerId, int code, String message, String orderId, String desc) {
        this.containerId = containerId;
        this.code = code;
        this.message = message;
        this.orderId = orderId;
        this.desc = desc;
    }

    /** The text for a code (string m4399_rec_result_CODE), or "" for a code without one. */
    public static String messageOf(int code) {
        int id = ResourceUtils.string("m4399_rec_result_" + code);
        // An id of 0 means there is no such string, so the text is "". Example: code 6001 reads
        // m4399_rec_result_6001.
        return id != 0 ? ResourceUtils.getString(id) : "";
    }

    public boolean isSuccess() {
        return code == 9000;
    }

    /**
     * Codes 9001 and 9002 are neither success nor failure. The pay may still complete.
     */
    public boolean isPending() {
        return code == 9001 || code == 9002;
    }

    public int getCode() {
        return code;
    }

    /** The message given, else the code's own text. */
    public String getMessage() {
        // Only null falls back to the code's text. An empty message is kept.
        return message != null ? message : messageOf(code);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDesc() {
        return desc;
    }

    /** What the pay records keep of it: channel, order and code. */
    public String getRecord() {
        // Example: channel 3, order "A1", code 9000 gives "3:A1:9000". A null order reads "null".
        return containerId + ":" + orderId + ":" + code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel and the constructor's parameters: channel, code,
        // message, order, desc.
        dest.writeInt(containerId);
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(orderId);
        dest.writeString(desc);
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order.
            return new PayResult(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
