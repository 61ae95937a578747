package com.example.zyghfeedback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.umzid.pro.DeviceInfo;
import com.umeng.umzid.pro.SdkConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.FeedbackEndpoints;
import standin.StandInServer;

/** What the feedback tests share: the stand-in server, the game's settings, waiting, rows, a gallery. */
public final class FeedbackTesting {
    /**
     * Static, so the callback outcomes would carry between tests; start() clears them.
     */
    public static final List<String> results = new ArrayList<>();

    /** Starts the stand-in with nothing kept, and sets the game's zyno, des and callback. */
    public static void start() throws IOException {
        // The endpoint stores are static too, so they are emptied here, and a delay of 0 makes
        // answers come at once.
        StandInServer.start();
        FeedbackEndpoints.feedbacks.clear();
        FeedbackEndpoints.chats.clear();
        FeedbackEndpoints.files.clear();
        FeedbackEndpoints.delay = 0;
        results.clear();
        SdkConfig.getInstance().init("zy1", "pixel home", new SdkConfig.Callback() {
            @Override public void onSuccess() { results.add("success"); }
            @Override public void onFailure() { results.add("failure"); }
        });
        Gallery.images.clear();
        // The authority "media" routes the activity's media store queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** A feedback of this device's user, as the submit screen sends it; returns its serial number. */
    public static String submit(String content, String imgs) throws Exception {
        FeedbackEndpoints.submit(new JSONObject().put("zyno", "zy1").put("content", content).put("imgs", imgs)
                .put("userId", DeviceInfo.getUserId(RuntimeEnvironment.getApplication())));
        // The feedback just sent is the last one kept.
        return FeedbackEndpoints.feedbacks.get(FeedbackEndpoints.feedbacks.size() - 1).getString("serialNumber");
    }

    /** Takes the network away: the servers' requests go to a loopback port where nothing listens. */
    public static void offline() throws IOException {
        // Port 0 takes a free port; the socket closes at the end of the try, so nothing listens
        // there and connections through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper until done holds (10 seconds at most), and what the workers post then. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One short sleep and a last idle let work posted just as done became true run before the
        // final check.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, done.getAsBoolean());
    }

    public static View row(RecyclerView list, int position) {
        // measure(0, 0) leaves the size unspecified; a layout 4000 px high binds every row of a
        // short list, and a row never bound has no view holder here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows a list of many rows a few at a time, as on a phone, so that a drag brings in rows not shown. */
    public static void showFewRows(RecyclerView list) {
        list.measure(0, 0);
        // Only 300 px high, so just the first rows get bound.
        list.layout(0, 0, 480, 300);
    }

    /** Drags the list down and up, as a finger does. */
    public static void drag(RecyclerView list) {
        // Scrolling 600 px down and back makes rows leave and enter the screen, so recycled rows
        // are bound again.
        list.scrollBy(0, 600);
        list.scrollBy(0, -600);
    }

    public static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void pull(RefreshLayout layout, boolean down) {
        if (down) {
            layout.autoRefresh();
        } else {
            layout.autoLoadMore();
        }
        // Three seconds of main-looper time let the refresh or load-more that was started run its
        // course.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The device's media store in the tests: the images put in, by path. */
    public static class Gallery extends ContentProvider {
        static final List<File> images = new ArrayList<>();

        /** Writes an image file; returns the uri a picker gives for it. */
        public static Uri add(String name) throws IOException {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            }
            images.add(file);
            return Uri.fromFile(file);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // Ids are 1-based positions in images. A row comes back only for the image whose path
            // equals the first selection argument, so a query without arguments throws.
            for (int id = 1; id <= images.size(); id++) {
                if (images.get(id - 1).getPath().equals(args[0])) {
                    cursor.addRow(new Object[]{id, args[0]});
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is read as that 1-based id; a segment that is not a number
            // throws NumberFormatException.
            return ParcelFileDescriptor.open(images.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Another app's images, as a file manager shares them: each row has a name and a size but no path. */
    public static class Files extends Gallery {
        /** The uri that a picker gives for the document id of the system's documents provider at authority. */
        public static Uri document(String authority, String id) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            // The provider entry names Files, and the PROVIDER_INTERFACE filter marks it as a
            // documents provider, so DocumentsContract treats the uri as a document uri.
            info.name = Files.class.getName();
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addOrUpdateProvider(info);
            packages.addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
            return DocumentsContract.buildDocumentUri(authority, id);
        }

        /** The uri of a file that this provider shares. */
        public static Uri share(String name) {
            Robolectric.setupContentProvider(Files.class, "files");
            return Uri.parse("content://files/" + name);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size"});
            // The size 7 is the number of bytes Gallery.add writes; there is no _data column to
            // give a path.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), 7});
            return cursor;
        }
    }
}
