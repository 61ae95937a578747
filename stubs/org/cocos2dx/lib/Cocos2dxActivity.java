package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (there is no GL surface): a
 * plain Activity whose runOnGLThread hands the Runnable to Cocos2dxHelper.runOnGLThread. Standing
 * in for the game too, it writes the images the game shares (icon.png, image.png in the files dir)
 * at start: plain placeholders.
 */
public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String name : new String[]{"icon.png", "image.png"}) {
            Bitmap placeholder = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            placeholder.eraseColor(0xFF3388CC);
            try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), name))) {
                placeholder.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.w("Cocos2dxActivity", "cannot write " + name, e);
            }
        }
    }

    /**
     * This ends on the main thread, unlike cocos2d-x, which queues the Runnable to the GL render
     * thread.
     */
    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
