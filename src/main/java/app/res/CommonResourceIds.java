/*
 * Holds named int identifiers that all share the high half 0x7F09 and differ only in the low 16
 * bits. They are static final ints set from literals, so the compiler copies each value into every
 * class that uses it. A changed value takes effect there only after those classes are recompiled.
 */
package app.res;

public final class CommonResourceIds {

    public static final int cloud_phone_remotedesktop = 0x7F090009;

    public static final int cloud_remotedesktop = 0x7F09000C;

    public static final int hint_dialog = 0x7F090011;

    public static final int option_menu = 0x7F090026;

    public static final int phone_remotedesktop = 0x7F090027;

    public static final int remotedesktop = 0x7F09002B;

    /**
     * Values are not kept in ascending order. background (0x7F090002) is the lowest here though
     * declared after remotedesktop, so the highest value in use, 0x7F09002B, has to be found by
     * scanning.
     */
    public static final int background = 0x7F090002;

    public static final int communication_status_view = 0x7F09000D;

    public static final int notification_action = 0x7F090017;

    public static final int notification_action_tombstone = 0x7F090018;

    public static final int notification_media_action = 0x7F090019;

    public static final int notification_media_cancel_action = 0x7F09001A;

    public static final int notification_template_big_media = 0x7F09001B;

    public static final int notification_template_big_media_custom = 0x7F09001C;

    public static final int notification_template_big_media_narrow = 0x7F09001D;

    public static final int notification_template_big_media_narrow_custom = 0x7F09001E;

    public static final int notification_template_custom_big = 0x7F09001F;

    public static final int notification_template_icon_group = 0x7F090020;

    public static final int notification_template_lines_media = 0x7F090021;

    public static final int notification_template_media = 0x7F090022;

    public static final int notification_template_media_custom = 0x7F090023;

    public static final int notification_template_part_chronometer = 0x7F090024;

    public static final int notification_template_part_time = 0x7F090025;
}
