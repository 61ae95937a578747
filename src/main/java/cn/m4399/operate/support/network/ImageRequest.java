/*
 * Configures a fetch with chained setters, and into() starts it. The placeholder is set on the
 * calling thread. A worker from a shared cached pool fetches the bitmap, retrying while the result
 * is null. The outcome is posted to the main looper, where the view gets either the error drawable
 * or the bitmap wrapped and passed through each transform in order.
 */
package cn.m4399.operate.support.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture into a NetworkImageView: the placeholder at once, then the picture fetched with
 * the request's headers (up to the given number of tries) and passed through the transforms, or the
 * error drawable. The URL is sent as HttpClient routes it.
 */
public class ImageRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The number of fetch attempts; 0 or less skips fetching and shows the error drawable.
     */
    private final int tries;
    private final Map<String, String> headers = new HashMap<>();
    private String url;
    /**
     * Drawable resource ids shown before the picture and in place of it.
     */
    private int placeholder;
    private int error;
    /**
     * Empty by default, so the picture is shown as a plain BitmapDrawable.
     */
    private BitmapTransform[] transforms = new BitmapTransform[0];

    private ImageRequest(int tries) {
        this.tries = tries;
    }

    public static ImageRequest create(int tries) {
        return new ImageRequest(tries);
    }

    public ImageRequest url(String url) {
        this.url = url;
        return this;
    }

    public ImageRequest header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public ImageRequest placeholder(int drawable) {
        this.placeholder = drawable;
        return this;
    }

    public ImageRequest error(int drawable) {
        this.error = drawable;
        return this;
    }

    public ImageRequest transforms(BitmapTransform[] transforms) {
        this.transforms = transforms;
        return this;
    }

    public void into(final NetworkImageView view) {
        view.setImageResource(placeholder);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Stops at the first bitmap that is not null; with tries 3, a failure followed by
                // a success makes two requests.
                for (int i = 0; i < tries && bitmap == null; i++) {
                    bitmap = fetch();
                }
                final Bitmap picture = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picture == null) {
                            view.setImageResource(error);
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(view.getResources(), picture);
                        // Each transform receives the previous one's output cast to
                        // BitmapDrawable, so every transform but the last must return a
                        // BitmapDrawable.
                        for (BitmapTransform transform : transforms) {
                            drawable = transform.transform((BitmapDrawable) drawable);
                        }
                        view.setImageDrawable(drawable);
                    }
                });
            }
        });
    }

    /**
     * Returns null on any IOException and when the stream doesn't decode as an image. An HTTP
     * error status makes getInputStream throw, so it also counts as a failed try.
     */
    private Bitmap fetch() {
        String target = HttpClient.routed(url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after try-with-resources has closed the stream, so the connection is
                // released whether decoding succeeds or throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.warn("Image %s failed: %s", target, e);
            return null;
        }
    }

    /** Turns the loaded picture into the drawable shown, e.g. a round one. */
    public interface BitmapTransform {
        /**
         * Called on the main thread, once per transform for each loaded picture.
         */
        Drawable transform(BitmapDrawable drawable);
    }
}
