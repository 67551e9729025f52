/*
 * Encrypts and decrypts strings with a single javax.crypto Cipher whose algorithm, provider, key
 * algorithm and charset come from StringDecoder. Both methods first adjust the key in the same
 * way, so encrypt and decrypt only agree when they get the same key string. Ciphertext travels as
 * Base64 text through Base64Codec. Every failure is printed and turned into a null return, never
 * thrown.
 */
package app.crypto;

import android.text.TextUtils;

import codec.Base64Codec;

import codec.StringDecoder;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with a key cut or padded to 16 characters.
 */
public class StringCipher {
    /**
     * Returns Base64 ciphertext or null. An empty or null key is rejected before any cipher work.
     */
    public static String encrypt(String content, String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }
            // Keys longer than 16 characters are cut to their first 16. Shorter ones get a decoded
            // string appended 16 - len times, so a 10-character key gets six appends.
            int len = key.length();
            if (len != 16) {
                if (len > 16) {
                    key = key.substring(0, 16);
                } else {
                    int len2 = 16 - len;
                    for (int i2 = 0; i2 < len2; i2++) {
                        key = key + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            Key rawKey = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[]{}, "")), StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, rawKey);
            return Base64Codec.encode(cipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, ""))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Has no empty-key check, so a null key fails inside the try and null is returned.
     */
    public static String decrypt(String content, String key) {
        try {
            int len = key.length();
            if (len != 16) {
                if (len > 16) {
                    key = key.substring(0, 16);
                } else {
                    int len2 = 16 - len;
                    for (int i2 = 0; i2 < len2; i2++) {
                        key = key + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            Key rawKey = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[]{}, "")), StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            // 2 is the value of Cipher.DECRYPT_MODE.
            cipher.init(2, rawKey);
            byte[] encrypted1 = Base64Codec.decode(content);
            // Covers a bad key, bad padding or corrupt ciphertext in doFinal and turns them into a
            // null return after printing the error.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e2) {
                System.out.println(e2.toString());
                return null;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }
}
