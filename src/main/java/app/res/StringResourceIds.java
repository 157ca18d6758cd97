/*
 * Holds int identifiers, every one beginning 0x7F0A. Declaration order is both the ASCII order of
 * the names, with uppercase before lowercase, and strictly ascending numeric order, with gaps
 * between some neighbours. Like any static final int set from a literal, each value is copied into
 * the classes that use it at compile time.
 */
package app.res;

public final class StringResourceIds {

    /**
     * The ConnectionStatusView constants fill the unbroken run 0x7F0A0006 to 0x7F0A001A, 21 values
     * in all: eight Agent entries, five Server entries and eight Viewer entries. Agent and Viewer
     * use the same eight suffixes.
     */
    public static final int ConnectionStatusView_Agent_Cpu_Message = 0x7F0A0006;

    public static final int ConnectionStatusView_Agent_Mem_Message = 0x7F0A0007;

    public static final int ConnectionStatusView_Agent_Rtt_Message = 0x7F0A0008;

    public static final int ConnectionStatusView_Agent_SysTime_Message = 0x7F0A0009;

    public static final int ConnectionStatusView_Agent_Title_Connection = 0x7F0A000A;

    public static final int ConnectionStatusView_Agent_Title_Load = 0x7F0A000B;

    public static final int ConnectionStatusView_Agent_Wifi_Message = 0x7F0A000C;

    public static final int ConnectionStatusView_Agent_delay_Message = 0x7F0A000D;

    public static final int ConnectionStatusView_Server_ConnectionNum_Message = 0x7F0A000E;

    public static final int ConnectionStatusView_Server_Cpu_Message = 0x7F0A000F;

    public static final int ConnectionStatusView_Server_Mem_Message = 0x7F0A0010;

    public static final int ConnectionStatusView_Server_NWBund_Message = 0x7F0A0011;

    public static final int ConnectionStatusView_Server_Unstable_Title = 0x7F0A0012;

    public static final int ConnectionStatusView_Viewer_Cpu_Message = 0x7F0A0013;

    public static final int ConnectionStatusView_Viewer_Mem_Message = 0x7F0A0014;

    public static final int ConnectionStatusView_Viewer_Rtt_Message = 0x7F0A0015;

    public static final int ConnectionStatusView_Viewer_SysTime_Message = 0x7F0A0016;

    public static final int ConnectionStatusView_Viewer_Title_Connection = 0x7F0A0017;

    public static final int ConnectionStatusView_Viewer_Title_Load = 0x7F0A0018;

    public static final int ConnectionStatusView_Viewer_Wifi_Message = 0x7F0A0019;

    public static final int ConnectionStatusView_Viewer_delay_Message = 0x7F0A001A;

    /**
     * After the status-view run the values jump to 0x7F0A00E2. From here on they keep rising with
     * the names' alphabetical order, so a name's position predicts where its value falls.
     */
    public static final int about_content = 0x7F0A00E2;

    public static final int about_title = 0x7F0A00E3;

    public static final int addconnect_title = 0x7F0A00E6;

    public static final int addconnect_title_warning = 0x7F0A00E7;

    public static final int app_name = 0x7F0A00E8;

    public static final int app_title = 0x7F0A00EA;

    public static final int auto_logon = 0x7F0A00F0;

    public static final int autoreconnect = 0x7F0A00F1;

    /**
     * The six button_ constants, help through yes, take the consecutive values 0x7F0A00F2 to
     * 0x7F0A00F7.
     */
    public static final int button_help = 0x7F0A00F2;

    public static final int button_no = 0x7F0A00F3;

    public static final int button_ok = 0x7F0A00F4;

    public static final int button_save = 0x7F0A00F5;

    public static final int button_setting = 0x7F0A00F6;

    public static final int button_yes = 0x7F0A00F7;

    public static final int clipboards = 0x7F0A00FA;

    public static final int connection_name = 0x7F0A00FD;

    public static final int destination_info = 0x7F0A0104;

    public static final int diskdevices = 0x7F0A0106;

    public static final int displayRDPScreen = 0x7F0A0108;

    public static final int domain = 0x7F0A0109;

    public static final int done_name = 0x7F0A010A;

    /**
     * Like addconnect_title and its _warning variant at 0x7F0A00E6 and 0x7F0A00E7, this pair sits
     * on adjacent values, 0x7F0A010D and 0x7F0A010E.
     */
    public static final int editconnect_title = 0x7F0A010D;

    public static final int editconnect_title_warning = 0x7F0A010E;

    public static final int error_title = 0x7F0A010F;

    public static final int host_list = 0x7F0A0112;

    public static final int host_name = 0x7F0A0113;

    public static final int howtouseDetails = 0x7F0A0114;

    public static final int howtouseSet = 0x7F0A0115;

    public static final int howtouseTitle = 0x7F0A0116;

    public static final int information = 0x7F0A0118;

    public static final int local_devices_and_resources = 0x7F0A0119;

    public static final int max_lenght_pass = 0x7F0A011D;

    public static final int max_lenght_port = 0x7F0A011E;

    public static final int max_lenght_text = 0x7F0A011F;

    /**
     * The twelve menu_ constants run unbroken from 0x7F0A0120 to 0x7F0A012B.
     */
    public static final int menu_about = 0x7F0A0120;

    public static final int menu_addconnection = 0x7F0A0121;

    public static final int menu_disconnect = 0x7F0A0122;

    public static final int menu_exit = 0x7F0A0123;

    public static final int menu_function_key = 0x7F0A0124;

    public static final int menu_help = 0x7F0A0125;

    public static final int menu_keyboard = 0x7F0A0126;

    public static final int menu_scroll = 0x7F0A0127;

    public static final int menu_setting = 0x7F0A0128;

    public static final int menu_symbol_key = 0x7F0A0129;

    public static final int menu_vmouse = 0x7F0A012A;

    public static final int menu_win_key = 0x7F0A012B;

    public static final int mode_title = 0x7F0A012C;

    /**
     * The msg_ constants are numbered by group then item: 001_1 to 001_4, 002_1 to 002_3, 003_1,
     * and 004_1 to 004_5. Together they take 13 consecutive values, 0x7F0A012D to 0x7F0A0139.
     */
    public static final int msg_001_1 = 0x7F0A012D;

    public static final int msg_001_2 = 0x7F0A012E;

    public static final int msg_001_3 = 0x7F0A012F;

    public static final int msg_001_4 = 0x7F0A0130;

    public static final int msg_002_1 = 0x7F0A0131;

    public static final int msg_002_2 = 0x7F0A0132;

    public static final int msg_002_3 = 0x7F0A0133;

    public static final int msg_003_1 = 0x7F0A0134;

    public static final int msg_004_1 = 0x7F0A0135;

    public static final int msg_004_2 = 0x7F0A0136;

    public static final int msg_004_3 = 0x7F0A0137;

    public static final int msg_004_4 = 0x7F0A0138;

    public static final int msg_004_5 = 0x7F0A0139;

    public static final int officepc_name = 0x7F0A013C;

    public static final int option_title = 0x7F0A013E;

    public static final int password = 0x7F0A013F;

    public static final int plugandplay = 0x7F0A0140;

    public static final int port_number = 0x7F0A0142;

    public static final int port_number_default = 0x7F0A0143;

    public static final int printers = 0x7F0A0144;

    /**
     * rdpkeyboard_copy, rdpkeyboard_cut and rdpkeyboard_paste take 0x7F0A0145 to 0x7F0A0147 in
     * that order.
     */
    public static final int rdpkeyboard_copy = 0x7F0A0145;

    public static final int rdpkeyboard_cut = 0x7F0A0146;

    public static final int rdpkeyboard_paste = 0x7F0A0147;

    public static final int resolution = 0x7F0A014E;

    public static final int serialports = 0x7F0A0157;

    public static final int server_name = 0x7F0A0159;

    public static final int setting_info = 0x7F0A015A;

    public static final int setting_title = 0x7F0A015B;

    public static final int smartcards = 0x7F0A015D;

    public static final int sound = 0x7F0A015E;

    public static final int status_bar_notification_info_overflow = 0x7F0A015F;

    public static final int terminal_name = 0x7F0A0161;

    public static final int theme = 0x7F0A0164;

    /**
     * toggle_button_off and toggle_button_on are adjacent, at 0x7F0A0165 and 0x7F0A0166.
     */
    public static final int toggle_button_off = 0x7F0A0165;

    public static final int toggle_button_on = 0x7F0A0166;

    public static final int user_info = 0x7F0A0170;

    public static final int user_name = 0x7F0A0171;

    public static final int wallpaper = 0x7F0A0174;
}
