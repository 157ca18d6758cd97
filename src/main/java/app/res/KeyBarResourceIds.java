/*
 * Holds int identifiers, each beginning 0x7F0D and increasing in declaration order. Most names
 * come in a plain and a phone_ pair; symbols_shift is the only one without a phone_ partner.
 */
package app.res;

public final class KeyBarResourceIds {

    public static final int clearkeybar = 0x7F0D0001;

    public static final int fnkeys = 0x7F0D0002;

    public static final int keybar = 0x7F0D0003;

    public static final int phone_clearkeybar = 0x7F0D0005;

    public static final int phone_fnkeys = 0x7F0D0006;

    public static final int phone_keybar = 0x7F0D0007;

    public static final int phone_symbols = 0x7F0D0008;

    public static final int phone_winkeys = 0x7F0D0009;

    public static final int symbols = 0x7F0D000A;

    public static final int symbols_shift = 0x7F0D000B;

    public static final int winkeys = 0x7F0D000C;
}
