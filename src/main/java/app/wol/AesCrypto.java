/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * unwrapped Base64. Both directions call deriveKeyAndIv first, which serializes a fixed
 * RequestMessage to bytes and hashes it. Every call therefore uses the same key and IV, and text
 * encrypted here decrypts with decrypt. Any failure, in derivation or in the cipher, yields an
 * empty string rather than an exception.
 */
package app.wol;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import protocol.FramedMessage;
import protocol.RequestMessage;

public final class AesCrypto
{
    /**
     * 文字列の復号化を行う
     * @param target 操作対象文字列
     * @return 復号済文字列
     */
    public static String decrypt(String target)
    {
        // A null array means key derivation failed, and the caller then gets an empty string, the
        // same result as decrypting an encrypted empty string.
        Object[] array = deriveKeyAndIv();
        if(array == null)
            return "";

        Key key = (Key)array[0];
        IvParameterSpec iv = (IvParameterSpec)array[1];

        try
        {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, iv);
            // The decrypted bytes become a String in the platform default charset, matching the
            // getBytes call in encrypt.
            return new String(c.doFinal(
                    Base64.decode(target, Base64.NO_WRAP)));
        }
        catch(NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e)
        { /* どの例外が発生しても空文字を返す */ }
        return "";
    }

    /**
     * 文字列の暗号化を行う
     * @param target 操作対象文字列
     * @return 暗号化済文字列
     */
    public static String encrypt(String target)
    {
        Object[] array = deriveKeyAndIv();
        if(array == null)
            return "";

        Key key = (Key)array[0];
        IvParameterSpec iv = (IvParameterSpec)array[1];

        try
        {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            // Example: a 5-byte text pads to one 16-byte AES block, which Base64 renders as 24
            // characters.
            byte[] bytes = c.doFinal(target.getBytes());
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        catch(NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e)
        { /* どの例外が発生しても空文字を返す */ }
        return "";
    }

    /**
     * 固定のメッセージを書き出したバイト列のMD5から鍵を、その鍵のMD5からIVを生成する
     * @return [0]:鍵 [1]:IV、失敗時は null
     */
    private static Object[] deriveKeyAndIv()
    {
        final String PC_NAME = "xS0Odv8xbJPJuzbc/uEmnQ==";
        final String FIRST_HASH = "+xXFPyIzaYKhgrhK6y9C6w==";
        final String SECOND_HASH = "wxsyNkzhnKj80VCkF+zOWA==";

        RequestMessage origin = new RequestMessage(4);
        origin.setPc(PC_NAME);
        origin.setFirstHash(FIRST_HASH);
        origin.setSecondHash(SECOND_HASH);

        byte[] encoded;
        byte[] pre_iv;
        try
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            origin.write(buffer);
            encoded = buffer.toByteArray();

            // MD5 yields 16 bytes, so the key is AES-128.
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(encoded);
            encoded = m.digest();

            // Resetting the digest and hashing the key bytes gives a second 16-byte value, the
            // size AES needs for a CBC IV.
            m.reset();
            m.update(encoded);
            pre_iv = m.digest();
        }
        catch(FramedMessage.FormatException | IOException | NoSuchAlgorithmException e)
        {
            return null;
        }

        Key key = new SecretKeySpec(encoded, "AES");
        IvParameterSpec iv = new IvParameterSpec(pre_iv);

        // Key and IV travel in an untyped array; callers cast element 0 to Key and element 1 to
        // IvParameterSpec.
        Object[] array = new Object[2];
        array[0] = key;
        array[1] = iv;
        return array;
    }
}
