/*
 * A static registry of pay-channel icons, keyed by rank. loadFromJson fills mAllIcons from a
 * server JSON object and merges channels that share a rank into one icon. filterByTarget marks
 * each icon displayed or hidden for an amount. rebuildVisible then copies the displayed icons into
 * mVisibleIcons under dense keys 0..n-1. refreshStatus gives each visible icon a state code, and
 * getVisibleList produces the list that is shown. All state is static, so constructing an instance
 * resets mAllIcons for everyone. mVisibleIcons stays null until rebuildVisible first runs.
 */
package cn.m4399.operate;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PayChannelRegistry {

    protected final static int LEVEL_LOW = 1;
    protected final static int LEVEL_MID = 2;
    protected final static int LEVEL_HIGH = 3;

    /**
     * This rank value marks "none chosen" for the selected and special ranks until they are set.
     */
    public static final int DEFAULT_RANK = -10086;

    // 存储所有支付渠道
    private static SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon> mAllIcons;
    // 可展示的渠道
    private static SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon> mVisibleIcons;
    /**
     * Only refreshStatus sets this, and only ever to true; nothing in this class clears it.
     */
    private static boolean sHasSpecial;
    private static int sSpecialRank = DEFAULT_RANK;
    private static int sSelectedRank = DEFAULT_RANK;

    public PayChannelRegistry() {
        mAllIcons = new SparseArray<>();
    }

    /**
     * This returns null if no registry was ever constructed. An icon whose allowed money admits
     * the amount is shown. Otherwise it is hidden when coupons are off. When coupons are on, it is
     * shown if the amount stays under its largest bound.
     */
    public static SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon> filterByTarget(String chargeMoney) {
        if (mAllIcons == null)
            return null;

        boolean couponUsable = RechargeContext.getInstance().isCouponEnabled();
        for (int pos = 0; pos < mAllIcons.size(); pos++) {
            cn.m4399.operate.recharge.model.PayChannelIcon icon = mAllIcons.valueAt(pos);
            if (icon == null)
                continue;

            boolean displayed = false;
            if (UrlUtils.isAllowed(chargeMoney, icon.allowMoney)) {
                displayed = true;
            } else if (!couponUsable) {
                icon.setDisplayed(false);
                continue;
            } else {
                // For example, with allowMoney "1-100,500" and amount "300", the strict allowance
                // check fails, but coupons are on and 300 ≤ 500, so the icon is displayed.
                displayed = isWithinLimit(chargeMoney, icon.allowMoney);
            }

            icon.setDisplayed(displayed);
        }

        rebuildVisible();
        return mVisibleIcons;
    }

    /**
     * This is a linear scan comparing each icon's own rank; it returns null when no icon matches.
     */
    public static cn.m4399.operate.recharge.model.PayChannelIcon findByRank(int payRank) {
        for (int pos = 0; pos < mAllIcons.size(); pos++) {
            if (mAllIcons.valueAt(pos).getRank() == payRank) {
                return mAllIcons.valueAt(pos);
            }
        }

        return null;
    }

    public static List<cn.m4399.operate.recharge.model.PayChannelIcon> getVisibleList() {
        List<cn.m4399.operate.recharge.model.PayChannelIcon> visibleChannels = new ArrayList<>();
        for (int i = 0; i < mVisibleIcons.size(); i++) {
            cn.m4399.operate.recharge.model.PayChannelIcon icon = mVisibleIcons.valueAt(i);

            // 渠道 77 和 54 不在列表中展示
            if (icon.getId() == 77 || icon.getId() == 54) {
                continue;
            }

            // get(i) uses key i, which points at the same icon as valueAt(i) only because
            // rebuildVisible assigns dense keys 0..n-1. SMS channels are dropped while PayRecorder
            // reports SMS as blocked.
            if (mVisibleIcons.get(i).isSms && PayRecorder.isSmsBlocked()) {
                continue;
            }

            visibleChannels.add(icon);
        }
        return visibleChannels;
    }

    /**
     * allowMoney is split on commas and hyphens, and the largest number among the pieces is the
     * limit. For example, "1-100,500" gives the pieces 1, 100 and 500, so the limit is 500. Gaps
     * between ranges are ignored. A null allowMoney is never available. A non-numeric chargeMoney
     * makes Double.parseDouble throw NumberFormatException.
     */
    private static boolean isWithinLimit(String chargeMoney, String allowMoney) {
        boolean available = false;
        if (allowMoney != null) {
            String[] intervals = allowMoney.split(",|-");

            int limit = -1;
            // The walk runs from last to first, but taking the maximum does not depend on order;
            // limit starts at -1 so any parsed bound replaces it.
            for (int pos = intervals.length; pos > 0; pos--) {
                int bound = UrlUtils.parseInt(intervals[pos - 1], 0);
                if (limit <= bound) {
                    limit = bound;
                }
            }

            if (Double.parseDouble(chargeMoney) <= limit) {
                available = true;
            }
        }

        return available;
    }

    public static int getSelectedRank() {
        return sSelectedRank;
    }

    public static void setSelectedRank(int rank) {
        sSelectedRank = rank;
    }

    public static SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon> getVisibleIcons() {
        return mVisibleIcons;
    }

    /**
     * This needs mVisibleIcons already built. Like getVisibleList, it relies on the dense keys so
     * that get(pos) walks every visible icon.
     */
    public static SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon> refreshStatus(int money) {
        boolean couponUsable = RechargeContext.getInstance().isCouponEnabled();
        for (int pos = 0; pos < mVisibleIcons.size(); pos++) {
            if (mVisibleIcons.get(pos).isShutdown()) {
                mVisibleIcons.get(pos).setState(-2);
                continue;
            }

            // SMS and limited channels become 3 when coupons are on and the amount is supported, 2
            // when the amount matches exactly, else -1; ordinary channels become 0 or -1, and
            // shut-down ones -2.
            if (mVisibleIcons.get(pos).isSms || mVisibleIcons.get(pos).isLimited()) {
                // If several SMS icons are visible, the last one walked wins the special rank.
                if (mVisibleIcons.get(pos).isSms) {
                    sHasSpecial = true;
                    sSpecialRank = mVisibleIcons.get(pos).getRank();
                }
                if (mVisibleIcons.get(pos).supports(money)) {
                    if (couponUsable) {
                        mVisibleIcons.get(pos).setState(3);
                    } else {
                        if (mVisibleIcons.get(pos).matches(money)) {
                            mVisibleIcons.get(pos).setState(2);
                        } else {
                            mVisibleIcons.get(pos).setState(-1);
                        }
                    }
                } else {
                    mVisibleIcons.get(pos).setState(-1);
                }
            } else if (mVisibleIcons.get(pos).supports(money)) {
                mVisibleIcons.get(pos).setState(0);
            } else {
                mVisibleIcons.get(pos).setState(-1);
            }
        }
        return mVisibleIcons;
    }

    public static int getSpecialRank() {
        return sSpecialRank;
    }

    public static boolean hasSpecial() {
        return sHasSpecial;
    }

    /**
     * SparseArray keeps keys in ascending order, so the visible icons come out in ascending rank
     * order. For example, if ranks 2, 5 and 9 exist and 5 is hidden, the result maps 0 to rank 2
     * and 1 to rank 9.
     */
    private static void rebuildVisible() {
        SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon> visible = new SparseArray<>();

        int inc = 0;
        for (int i = 0; i < mAllIcons.size(); i++) {
            cn.m4399.operate.recharge.model.PayChannelIcon icon = mAllIcons.valueAt(i);
            if (icon == null || !icon.displayed) continue;
            visible.put(inc, icon);
            inc++;
        }

        // Update to rebuilded vector.
        mVisibleIcons = visible;
    }

    /**
     * Each key must parse as an integer channel id. A bad key or a non-object value throws, is
     * caught, and the method returns false. Icons added before the failure stay, and the visible
     * set is still rebuilt.
     */
    public boolean loadFromJson(JSONObject channels) {
        if (mAllIcons == null) {
            mAllIcons = new SparseArray<cn.m4399.operate.recharge.model.PayChannelIcon>();
        }

        boolean ok = true;
        try {
            Iterator<String> keys = channels.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int id = Integer.parseInt(key);
                JSONObject obj = channels.optJSONObject(key);

                int rank = obj.optInt("sdk_rank");
                int payType = obj.optInt("sdk_pay_type");

                // Type-3 entries are kept only for the channel id owned by the SMS pay manager.
                if (payType == 3 && id != SmsPayManager.getInstance().getChannelId()) {
                    continue;
                }

                if (ChannelSupport.isSupported(id + "")) {
                    // A second supported channel at an existing rank joins that icon instead of
                    // replacing it. It carries its allowed money and shutdown text; when the
                    // server's "shutdown" field is null, that text is built from a format resource
                    // and the channel name.
                    if (mAllIcons.get(rank, null) != null) {
                        String info = obj.isNull("shutdown")
                                ? ResourceUtils.format(ResourceUtils.getIdentifier("m4399_rec_mt_title"),
                                new Object[]{obj.optString("name")})
                                : obj.optString("shutdown");
                        mAllIcons.get(rank).addChannel(id, obj.optString("sdk_allow_money"), info);
                    } else {
                        mAllIcons.put(rank, new cn.m4399.operate.recharge.model.PayChannelIcon(id, obj));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Stuff PayIcoVector error: " + e.getMessage());
            ok = false;
        }

        rebuildVisible();
        dumpIcons();
        return ok;
    }

    public void dumpIcons() {
        for (int i = 0; i < mAllIcons.size(); i++) {
            Logger.info(i + ": " + mAllIcons.valueAt(i));
        }
    }
}
