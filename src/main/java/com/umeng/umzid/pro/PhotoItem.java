package com.umeng.umzid.pro;

import android.graphics.Bitmap;

/** A photo chosen on the feedback submit screen. */
public class PhotoItem {
    private final Bitmap bitmap;

    public PhotoItem(Bitmap bitmap) {
        // The bitmap is kept as given; nothing here recycles it.
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
