package cn.m4399.operate;

/**
 * The one callback of the SDK's asynchronous calls. A few callers call it as onFinished, which
 * hands on to onResult.
 */
public interface Callback2<T> {

    void onResult(ActionResult<T> result);

    default void onFinished(ActionResult<T> result) {
        onResult(result);
    }
}
