package cn.m4399.operate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.BindEndpoints;
import standin.StandInServer;

/** An initialised SDK over a live activity, a signed-in user, the stand-in server, waiting. */
public final class TestSdk {

    public static Activity init(boolean screenshotEnabled) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenterConfig config = new OperateCenterConfig();
        config.gameKey = "game-key";
        config.screenshotEnabled = screenshotEnabled;
        // The config carries only a game key and the screenshot flag.
        SdkContext.getInstance().init(activity, config);
        return activity;
    }

    public static void signIn(String state) {
        UserState user = new UserState();
        // Only the user's state is set; every other field stays at its default.
        user.state = state;
        SdkContext.getInstance().signIn(user);
    }

    /** Runs the main looper until done (5 s at most), then once more. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle and a 10 ms sleep, about 5 s, ending early once done is true; a
        // timeout does not throw here.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever the final round posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static StandInServer startServer() throws IOException {
        // Cleared before start, so requests counts only what this test sends.
        BindEndpoints.clear();
        return StandInServer.start();
    }

    public static void stopServer() {
        StandInServer.stop();
        BindEndpoints.clear();
    }

    public static long requests(String path) {
        // Counts received requests whose path ends with the given suffix; each matching request
        // counts once.
        return BindEndpoints.received.stream().filter(request -> request.path.endsWith(path)).count();
    }

    public static String string(String name) {
        return ResourceUtils.getString(ResourceUtils.string(name));
    }
}
