/*
 * Decodes Base64 text, XORs each byte with the key's bytes repeated to at least the data length,
 * and returns the result as a String in the platform default charset.
 */
package app.device;

import android.util.Base64;

public final class XorDecoder {
    public static String xorDecode(String src, String key) {
        byte[] buf = new String(Base64.decode(src, Base64.DEFAULT)).getBytes();
        byte[] keyBuf = new byte[0];
        byte[] newBuf = new byte[buf.length];

        while (keyBuf.length < buf.length)
            keyBuf = (new String(keyBuf) + key).getBytes();
        for (int i=0; i<buf.length; ++i)
            newBuf[i] = (byte)((byte)buf[i] ^ (byte) keyBuf[i]);
        return new String(newBuf);
    }
}
