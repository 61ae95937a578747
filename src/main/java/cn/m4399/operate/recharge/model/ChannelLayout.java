/*
 * Parses a layout string such as "*2,1,3" into its refers: a leading "*" marks the layout as
 * fixed, and the first number is the default. Every lookup falls back to that default, or to -1
 * for an empty layout.
 */
package cn.m4399.operate.recharge.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel page's layout: the refers it shows, comma separated, the first being the default
 * ("*" in front: the layout is fixed).
 */
public class ChannelLayout {
    private final List<Integer> refers = new ArrayList<>();
    private final boolean fixed;

    public ChannelLayout(String layout) {
        fixed = layout != null && layout.startsWith("*");
        if (layout != null) {
            // Every "*" is removed, not only the first, and blank entries are skipped. A
            // non-number throws NumberFormatException. For example, "*2, ,1" gives refers [2, 1]
            // and fixed.
            for (String refer : layout.replace("*", "").split(",")) {
                if (!refer.trim().isEmpty()) refers.add(Integer.parseInt(refer.trim()));
            }
        }
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean contains(int refer) {
        return refers.contains(refer);
    }

    public int getDefaultSelected() {
        return refers.isEmpty() ? -1 : refers.get(0);
    }

    public int getDefaultDisplay() {
        return getDefaultSelected();
    }

    public int getSelected(int refer) {
        return contains(refer) ? refer : getDefaultSelected();
    }

    public int getDisplay(int refer) {
        return contains(refer) ? refer : getDefaultDisplay();
    }
}
