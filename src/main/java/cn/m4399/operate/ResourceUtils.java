/*
 * Turns resource names into ids with Resources.getIdentifier against the application context's
 * package. It reads strings, colors and display metrics from that context's Resources. Each alias
 * forwards to a short-named method, so a change to lookup belongs in identifier or the per-type
 * method.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name in the app's package. Each kind of resource has one body; the other
 * names its callers use hand on to it.
 */
public class ResourceUtils {

    public static Resources resources() {
        return AppContext.get().getResources();
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, and passing that 0 on to
     * getString or getColor throws Resources.NotFoundException.
     */
    private static int identifier(String name, String type) {
        Context context = AppContext.get();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int string(String name) {
        return identifier(name, "string");
    }

    public static int stringId(String name) {
        return string(name);
    }

    public static int getStringId(String name) {
        return string(name);
    }

    public static int getIdentifier(String name) {
        return string(name);
    }

    public static int getResId(String name) {
        return string(name);
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int viewId(String name) {
        return id(name);
    }

    public static int getId(String name) {
        return id(name);
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int layoutId(String name) {
        return layout(name);
    }

    public static int getLayoutId(String name) {
        return layout(name);
    }

    public static int drawable(String name) {
        return identifier(name, "drawable");
    }

    public static int drawableId(String name) {
        return drawable(name);
    }

    public static int getDrawableId(String name) {
        return drawable(name);
    }

    public static int color(String name) {
        return identifier(name, "color");
    }

    public static int getColorId(String name) {
        return color(name);
    }

    public static int style(String name) {
        return identifier(name, "style");
    }

    public static int styleId(String name) {
        return style(name);
    }

    public static int dimen(String name) {
        return identifier(name, "dimen");
    }

    public static int dimenId(String name) {
        return dimen(name);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp at 1.5 gives 4.5,
     * which rounds to 5.
     */
    public static int dp(int dp) {
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    public static String getString(int id) {
        return resources().getString(id);
    }

    /**
     * The args fill the string's format placeholders as String.format does; a resource "%1$d
     * items" with 3 gives "3 items".
     */
    public static String format(int id, Object... args) {
        return resources().getString(id, args);
    }

    public static String formatString(int id, Object... args) {
        return format(id, args);
    }

    /**
     * The getColor(int) overload without a theme is deprecated on newer APIs; the warning is
     * silenced so this still resolves a plain color value.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(int id) {
        return resources().getColor(id);
    }

    /**
     * Raw pixels, not dp; divide by the density to get dp.
     */
    public static int screenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return screenWidth();
    }

    public static int screenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }
}
