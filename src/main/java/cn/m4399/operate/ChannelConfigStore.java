package cn.m4399.operate;

import android.util.SparseArray;

import cn.m4399.operate.recharge.model.ChannelConfig;

import org.json.JSONObject;

import java.util.Iterator;

/** The pay channels of the last channel list, by channel id. */
public class ChannelConfigStore {
    private static final SparseArray<ChannelConfig> configs = new SparseArray<>();

    /** Replaces the channels with those of a channel list ({id: {...}}). */
    public static void load(JSONObject channels) {
        // Cleared first, so a channel missing from the new list is gone.
        configs.clear();
        for (Iterator<String> ids = channels.keys(); ids.hasNext(); ) {
            String id = ids.next();
            // Keys are decimal ids, so "12" is stored under 12; a non-numeric key throws.
            configs.put(Integer.parseInt(id), new ChannelConfig(channels.optJSONObject(id)));
        }
    }

    /** Null for a channel the list didn't give. */
    public static ChannelConfig get(int channelId) {
        return configs.get(channelId);
    }
}
