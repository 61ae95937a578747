/*
 * Exercises parts of an image-loading pipeline under Robolectric. It covers a rewindable input
 * stream backed by an ArrayPool, a stream encoder that writes a file through a pooled buffer, and
 * how the pool counts int arrays against its byte limit. It also covers a drawable view target and
 * a GIF transformation that applies a bitmap transformation to the first frame. Several tests read
 * the pool afterwards to check which array or bitmap it hands back.
 */
package com.umeng.umzid.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.m4399.operate.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills n bytes with a fixed pattern, i*31 cut to a byte, so a shifted, truncated or repeated
     * read would not match the source.
     */
    private static byte[] bytes(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) (i * 31);
        }
        return data;
    }

    @Test
    public void rewinderGivesTheSameBytesAgainPastOneBuffer() throws IOException {
        // Both reads must return all 200 000 bytes, so the second rewindAndGet passes only if the
        // rewinder can replay the whole stream from its start.
        byte[] data = bytes(200_000);
        ArrayPool pool = new ArrayPool(1 << 20);
        Rewinder<InputStream> rewinder = new InputStreamRewinder.Factory(pool).build(new ByteArrayInputStream(data));
        assertArrayEquals(data, FileUtils.readAll(rewinder.rewindAndGet()));
        assertArrayEquals(data, FileUtils.readAll(rewinder.rewindAndGet()));
        rewinder.cleanup();
        // After cleanup, the array the pool returns for a 200 000-byte request must be at least
        // that long.
        assertTrue(pool.get(200_000, byte[].class).length >= 200_000);
    }

    @Test
    public void streamEncoderWritesTheFileThroughAPooledBufferThatGoesBack() throws IOException {
        byte[] data = bytes(150_000);
        ArrayPool pool = new ArrayPool(1 << 20);
        // Seeds the pool with one 65 536-byte array, so the later assertSame can check that the
        // encoder borrowed exactly this array and returned it.
        byte[] buffer = pool.get(65536, byte[].class);
        pool.put(buffer);
        File file = folder.newFile();
        assertTrue(new StreamEncoder(pool).write(new ByteArrayInputStream(data), file, new Options()));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertSame(buffer, pool.get(65536, byte[].class));
        // Writing to a directory instead of a regular file must make the encoder return false
        // instead of throwing.
        assertFalse(new StreamEncoder(pool).write(new ByteArrayInputStream(data), folder.getRoot(), new Options()));
    }

    @Test
    public void intArraysCountFourBytesEachAgainstThePoolLimit() {
        // A 4096-byte limit holds exactly one int[1024], because each int counts as four bytes
        // (1024 * 4 = 4096).
        ArrayPool pool = new ArrayPool(4096);
        int[] fits = new int[1024];
        pool.put(fits);
        // Adding int[1] brings the total to 4100 bytes, yet the test still expects fits back for a
        // 1000-int request and a length-1 array for a 1-int request.
        pool.put(new int[1]);
        assertSame(fits, pool.get(1000, int[].class));
        assertEquals(1, pool.get(1, int[].class).length);
    }

    @Test
    public void drawableTargetShowsTheDrawable() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorDrawable drawable = new ColorDrawable(0xFF336699);
        // onResourceReady is called with no request around it and must still set the drawable on
        // the view.
        new DrawableImageViewTarget(view).onResourceReady(drawable);
        assertSame(drawable, view.getDrawable());
    }

    /** Halves a bitmap, taking the output from the pool. */
    static class Halve implements Transformation<Bitmap> {
        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int w, int h) {
            // The output comes from the ImageLoader's shared bitmap pool, the same pool the GIF
            // test later reads the recycled frame from.
            BitmapPool pool = ImageLoader.get(context).getBitmapPool();
            Bitmap in = resource.get();
            return new BitmapResource(pool.get(in.getWidth() / 2, in.getHeight() / 2, in.getConfig()), pool);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            // Every Halve writes the same single byte, so any two instances give the same disk
            // cache key.
            digest.update((byte) 2);
        }
    }

    @Test
    public void gifTransformationTransformsTheFirstFrameAndRecyclesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap first = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        GifDrawable gif = new GifDrawable(first);
        // This Resource's recycle does nothing, so only the transformation decides what goes back
        // to the bitmap pool.
        Resource<GifDrawable> resource = new Resource<GifDrawable>() {
            public GifDrawable get() { return gif; }
            public void recycle() { }
        };
        // The same Resource object comes back, so the GifDrawable is changed in place; halving the
        // 40x20 frame gives the intrinsic width of 20 checked next.
        assertSame(resource, new GifDrawableTransformation(new Halve()).transform(context, resource, 20, 10));
        assertEquals(20, gif.getIntrinsicWidth());
        assertSame(first, gif.getFirstFrame());
        // A pool request for 40x20 ARGB_8888 must return the original frame, which is the frame
        // the test name describes as recycled.
        assertSame(first, ImageLoader.get(context).getBitmapPool().get(40, 20, Bitmap.Config.ARGB_8888));
        Halve halve = new Halve();
        // Equality follows the wrapped transformation instance: wrappers around the same Halve are
        // equal, while wrappers around two separate Halve objects are not, even though both write
        // the same cache-key byte.
        assertEquals(new GifDrawableTransformation(halve), new GifDrawableTransformation(halve));
        assertNotEquals(new GifDrawableTransformation(halve), new GifDrawableTransformation(new Halve()));
    }
}
