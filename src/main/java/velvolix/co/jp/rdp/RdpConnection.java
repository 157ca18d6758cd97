/*
 * Declares the native entry points of a remote desktop session: init and startRemoteSession,
 * settings such as destination, credentials, resolution and options, surface rendering, keyboard
 * and mouse input, and shutdown and free. The two abstract methods, notifyMessage and
 * notifySoundData, are left for a subclass to implement.
 */
package velvolix.co.jp.rdp;

public abstract class RdpConnection {
    public abstract void notifyMessage(int i);

    public native void free();

    public native int init(int i);

    public native void onSurfaceChanged(int i, int i2);

    public native void onSurfaceCreated();

    public native void render();

    public native void sendKeyEvent(String str, int i);

    public native void sendKeyEventSlowPath(byte b, int i);

    public native void sendMouseEvent(int i, int i2, int i3);

    public native void sendMultiUnicode(String str, int mode);

    public native void setCredential(String str, String str2, String str3);

    public native void setDestination(String str, int i);
    public native void setDeviceResolution(int width, int height);
    public native void setDirPath(String str);
    public native void setDrawingOrder(boolean z);
    public native void setOption(int i, int j);
    public native void setResolution(int width, int height, int bits);

    public native void setZoomParams(float f, float f2, float f3);

    public native void shutdown();

    public abstract void notifySoundData(byte[] bArr, int i, int i2);

    /**
     * The scan code as sendKeyEvent takes it: two upper-case hex digits, e.g. 0x1E gives "1E".
     */
    public static String scanCodeString(byte scanCode) {
        // The mask turns the byte into an int from 0 to 255, so a byte of 0xE0 prints as "E0".
        return String.format("%02X", scanCode & 0xFF);
    }

    public native int startRemoteSession(String str, String str2, String str3);

    static {
		RdpConnection.class.toString();
	}
}
