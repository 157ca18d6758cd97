/*
 * An id selects slot id - 1 of three parallel arrays, so the arrays must keep the order of
 * values(). The width and height fields are separate static state, shared by every caller in the
 * process and tied to no id.
 */
package net.dorvinex.viewer;

import android.content.Context;

import net.dorvinex.R;

/**
 * The RDP resolutions as ids 1 to 8: 1 to 6 fixed sizes, 7 the custom size of
 * "RDPResolutionWidth/Height[0]", 8 the device screen. Maps each id to its label, its size and the
 * text kept in Cfg "RDPResolution[0]", and holds the size chosen for the next RDP launch.
 */
public final class ResolutionCodec {

    /**
     * Ids 7 and 8 hold 0, so width and height return 0 for them.
     */
    private static final int[] WIDTHS = {480, 640, 800, 1024, 1280, 1920, 0, 0};
    private static final int[] HEIGHTS = {320, 480, 600, 768, 1024, 1080, 0, 0};
    private static final String[] VALUES = {"480x320", "640x480", "800x600", "1024x768", "1280x1024", "1920x1080", "custom", "auto"};

    private static int width;
    private static int height;

    private ResolutionCodec() {
    }

    /** Every id, in list order. */
    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** The label shown for an id; id 7 reads "Custom". */
    public static String label(int id, Context context) {
        switch (id) {
        case 7:
            return context.getString(R.string.resolutionCustom);
        case 8:
            return context.getString(R.string.resolutionAuto);
        default:
            // Ids outside 1..8 fall outside the arrays and throw; for example, id 3 reads "800 ×
            // 600".
            return WIDTHS[id - 1] + " × " + HEIGHTS[id - 1];
        }
    }

    /** The text stored in Cfg "RDPResolution[0]" for an id. */
    public static String value(int id) {
        return VALUES[id - 1];
    }

    public static int width(int id) {
        return WIDTHS[id - 1];
    }

    public static int height(int id) {
        return HEIGHTS[id - 1];
    }

    /** The id of a stored text; an unknown text gives 4 (1024x768), never 0. */
    public static int parse(String value) {
        for (int i = 0; i < VALUES.length; i++) {
            // Exact, case-sensitive match; null matches nothing and falls through to 4.
            if (VALUES[i].equals(value)) {
                return i + 1;
            }
        }
        return 4;
    }

    public static void setWidth(int w) {
        width = w;
    }

    public static void setHeight(int h) {
        // Not checked against the table; any value is kept until the next set.
        height = h;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }
}
