package cn.m4399.operate;

/** Outcome of an SDK call: a code, a success flag, a message and optional data. */
public class ActionResult<T> {
    /**
     * Shared results without data, for calls that need no specific message.
     */
    public static final ActionResult<Void> SUCCESS = new ActionResult<Void>(0, true, "success");
    public static final ActionResult<Void> FAILED = new ActionResult<Void>(1, false, "failed");
    public static final ActionResult<Void> ERROR = new ActionResult<Void>(-1, false, "error");

    private final int code;
    private final boolean success;
    private final String message;
    private final T data;

    public ActionResult(long code, boolean success, String message, T data) {
        // The code is narrowed to int, so a long beyond int range wraps.
        this.code = (int) code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public ActionResult(long code, boolean success, String message) {
        this(code, success, message, null);
    }

    /** The message is a string resource, read now. */
    public ActionResult(long code, boolean success, int messageRes) {
        this(code, success, ResourceUtils.getString(messageRes));
    }

    /** Same code, flag and message as another result, without its data. */
    public ActionResult(ActionResult<?> other) {
        // Lets one result be passed on under another data type, such as a failure handed to a
        // different callback.
        this(other.code, other.success, other.message);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ActionResult{code=" + code + ", success=" + success + ", message='" + message + "', data=" + data + '}';
    }
}
