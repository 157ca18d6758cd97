/*
 * Exposes two native functions, each deriving an int from an error code.
 */
package net.dorvinex;

public class ErrCode {
    public static native int getBaseCode(int code);

    public static native int getExCode(int code);
}
