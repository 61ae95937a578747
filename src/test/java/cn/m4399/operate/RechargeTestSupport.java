package cn.m4399.operate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.deprecated.CommonActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.RechargeEndpoints;
import standin.StandInServer;

/** The recharge tests' start: an initialised SDK, a signed-in player, the stand-in server, and waiting. */
public class RechargeTestSupport {
    /**
     * Each listener call is recorded as "success code message", for example "true 9000 支付成功".
     */
    public final List<String> heard = new ArrayList<>();
    public final OperateCenter.OnRechargeFinishedListener listener = new OperateCenter.OnRechargeFinishedListener() {
        @Override
        public void onRechargeFinished(boolean success, int resultCode, String message) {
            heard.add(success + " " + resultCode + " " + message);
        }
    };
    public Activity game;

    public void start() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingViewTest.initSdk(game);
        // Matches the union id that order() stores with each order.
        SdkContext.getInstance().getGameInfo().unionId = "union-7";
        StandInServer.start();
        RechargeEndpoints.reset();
        UserState user = new UserState();
        user.uid = "u100";
        user.name = "player";
        user.state = "state-1";
        user.token = "token-1";
        SdkContext.getInstance().signIn(user);
    }

    public void stop() {
        // Deletes every order so the next test starts with an empty order database.
        for (cn.m4399.operate.recharge.model.RechargeOrder order : RechargeOrderManager.getInstance().getAllOrders()) {
            RechargeOrderManager.getInstance().deleteOrder(order.porder);
        }
        StandInServer.stop();
        SdkContext.getInstance().signOut();
        // Puts back the default rank, since payThrough() changes a shared static.
        PayChannelRegistry.setSelectedRank(PayChannelRegistry.DEFAULT_RANK);
    }

    /** Runs the main looper until the condition holds (background HTTP included), at most 10 s. */
    public static <T> T await(Callable<T> condition) throws Exception {
        // At most 1000 rounds × 10 ms = 10 s. A null or Boolean.FALSE result means not yet; any
        // other value is returned.
        for (int i = 0; i < 1000; i++) {
            // Idle first so that main-thread work posted by background HTTP runs before the check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The pay activity that the given one started next, created. */
    public static CommonActivity nextPage(final Activity from) throws Exception {
        // The next activity can be started from a background callback, so wait for it.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /** A recharge of the amount through the channel of the rank, up to its pay activity. */
    public CommonActivity payThrough(int money, int rank) throws Exception {
        OperateCenter.getInstance().recharge(game, money, "mark-1", "gems", listener);
        CommonActivity chooser = nextPage(game);
        // The rank is set before the chooser finishes, so finishing goes on with that channel.
        PayChannelRegistry.setSelectedRank(rank);
        chooser.finish();
        return nextPage(chooser);
    }

    /** An order made on the stand-in server and kept in the order database in the given state. */
    public static String order(String uid, int state, long ptime) {
        // The same uid, state and time give the same porder and overwrite the server's entry.
        String porder = "P" + uid + state + ptime;
        RechargeEndpoints.orders.put(porder, new RechargeEndpoints.Order(porder, new java.util.HashMap<>(), null));
        RechargeOrderManager.getInstance().insertOrder(new cn.m4399.operate.recharge.model.RechargeOrder(uid, "player",
                "game", "union-7", "s1", "68", "mark", "20", "gems", String.valueOf(ptime), porder, state));
        return porder;
    }

    /** The channel chooser of a recharge, loaded: a host for the pay pages. */
    public CommonActivity chooser() throws Exception {
        OperateCenter.getInstance().recharge(game, 20, "mark-1", "gems", listener);
        CommonActivity chooser = nextPage(game);
        await(() -> ((android.widget.ListView) chooser.findViewById(ResourceUtils.id("channel_lv"))).getAdapter());
        return chooser;
    }

    /** The web page's client is told that the page went to the URL. */
    public static void pageStarted(android.webkit.WebView view, String url) {
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    public static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtils.id("frag_content"));
    }
}
