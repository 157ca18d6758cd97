/*
 * Java face of a native configuration store. Typed get and set calls go straight to native code,
 * while strings cross the boundary as MS932 byte arrays; the wrappers here encode and decode them
 * and log encoding failures through Logger at level 2. The class also restores defaults while
 * carrying one value across, and creates the store's file in app-private storage when it is
 * absent.
 */
package net.dorvinex;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class Cfg {
    public static native void ClearValueStr(String key);

    private static native String GetConfigFileName();

    public static native boolean GetValueBool(String key);

    public static native int GetValueInt(String key);

    public static native byte[] GetValueStrSjis(String key);

    public static native int LoadConfig();

    private static native void LoadDefault();

    public static native boolean ResetRdpDefaults();

    private static native boolean ResortRdpParamsSjis(byte[] ival, byte[] sval);

    public static native int SaveConfig();

    public static native int SetDir(String dir);

    public static native void SetValueBool(String key, boolean value);

    public static native void SetValueInt(String key, int value);

    public static native void SetValueStrSjis(String key, byte[] value);

    public static String getValueString(String key) {
        byte[] sValue = GetValueStrSjis(key);
        try {
            // Returns null, after logging, if the runtime lacks the MS932 charset.
            return new String(sValue, "MS932");
        } catch (UnsupportedEncodingException e) {
            Logger.Write(2, e.getMessage());
            return null;
        }
    }

    // Restores the defaults while preserving the stored MAC address
    public static void keepMacAddress() {
        String[] keys = {"MacAddr"};
        HashMap<String, String> entries = new HashMap<>();
        // Values are read before LoadDefault so the reset cannot overwrite them. The array and the
        // loop bound must grow together if more keys are kept.
        for (int i = 0; i < 1; i++) {
            entries.put(keys[i], getValueString(keys[i]));
        }
        LoadDefault();
        for (HashMap.Entry<String, String> entry : entries.entrySet()) {
            // Written back through setValueString, so each value is re-encoded with its
            // terminating zero.
            setValueString(entry.getKey(), entry.getValue());
        }
    }

    public static boolean resortRdpParams(String ival, String sval) {
        try {
            byte[] iarr = ival.getBytes("MS932");
            byte[] sarr = sval.getBytes("MS932");
            return ResortRdpParamsSjis(iarr, sarr);
        } catch (UnsupportedEncodingException e) {
            Logger.Write(2, e.getMessage());
            return false;
        }
    }

    // The native side expects a NUL-terminated Shift_JIS string
    public static void setValueString(String key, String val) {
        try {
            byte[] sjis = val.getBytes("MS932");
            // Example: "AB" encodes to two bytes, so the three-byte buffer holds 0x41 0x42 0x00.
            // position(0) then rewinds it so get copies all three bytes into sjisZero.
            ByteBuffer buf = ByteBuffer.allocate(sjis.length + 1);
            buf.put(sjis);
            buf.put((byte) 0);
            ((Buffer) buf).position(0);
            byte[] sjisZero = new byte[(sjis.length + 1)];
            buf.get(sjisZero);
            SetValueStrSjis(key, sjisZero);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure, nothing is sent to the native store.
            Logger.Write(2, e.getMessage());
        }
    }

    public static void createConfigFile(Context context) {
        String fileName = GetConfigFileName();
        File configFile = context.getFileStreamPath(fileName);
        // Only an absent file is created, so an existing configuration file is left untouched. The
        // new file holds a single zero byte and is private to the app.
        if (!configFile.exists()) {
            context.deleteFile(fileName);
            try (FileOutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                os.write(0);
            } catch (FileNotFoundException e) {
                Logger.Write(5, e.getMessage());
            } catch (IOException e2) {
                Logger.Write(5, e2.getMessage());
            }
        }
    }
}
