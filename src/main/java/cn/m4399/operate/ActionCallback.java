package cn.m4399.operate;

/** The one callback of the SDK's asynchronous calls: the call's ActionResult. */
public interface ActionCallback<T> {

    /**
     * Receives the call's outcome; read isSuccess() before getData().
     */
    void onResult(ActionResult<T> result);
}
