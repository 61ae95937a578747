package cn.m4399.operate;

/** Hears an upgrade step: the download's bytes as they come, then the end with its code (200 done). */
public interface UpgradeProgress<T> {

    /**
     * Called repeatedly while the download runs, with done counting up toward total.
     */
    void onProgress(long done, long total);

    void onFinished(int code, String message, T result);
}
