/*
 * Converts strings to and from a Base64 text form with a symmetric Cipher whose key is built from
 * a caller-supplied string forced to 16 characters. encrypt and decrypt shape the key string in
 * the same way, so decrypt must be given a key string that yields the same shaped key that encrypt
 * used. Both methods report every failure by returning null instead of throwing.
 */
package crypto;

import android.text.TextUtils;

import codec.StringDecoder;
import encoding.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    // 加密
    public static String encrypt(String sSrc, String sKey) {
        try {
            // An empty or null key is rejected before any key work, and the caller gets null.
            if (TextUtils.isEmpty(sKey)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }

            // 将Key截断或补齐为16位
            int keyLen = sKey.length();
            String key16 = sKey;
            // A longer key is cut, so "0123456789abcdefXYZ" uses only "0123456789abcdef". A
            // shorter key gets 16 - length copies of the fill string appended, so a 10-character
            // key gets 6.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key16 = sKey.substring(0, 16);
                } else if (keyLen < 16) {
                    int plen = 16 - keyLen;
                    String strRepFill = "";
                    for (int i = 0; i < plen; i++) {
                        strRepFill += StringDecoder.decode(new byte[]{}, "");
                    }
                    key16 = sKey + strRepFill;
                }
            }

            byte[] raw = key16.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // The plaintext bytes are encrypted in one doFinal call and then turned into Base64
            // text, the form decrypt expects.
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(StringDecoder.decode(new byte[]{}, "")));
            String encode = Base64Codec.encode(encrypted);
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 解密
    public static String decrypt(String sSrc, String sKey){
        try {
            // 将Key截断或补齐为16位
            int keyLen = sKey.length();
            String key16 = sKey;
            // This shaping must stay identical to encrypt's, or decrypt builds a different key and
            // the result no longer matches the original text.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key16 = sKey.substring(0, 16);
                } else if (keyLen < 16) {
                    int plen = 16 - keyLen;
                    String strRepFill = "";
                    for (int i = 0; i < plen; i++) {
                        strRepFill += StringDecoder.decode(new byte[]{}, "");
                    }
                    key16 = sKey + strRepFill;
                }
            }

            byte[] raw = key16.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Base64 decoding has to come first because encrypt returns Base64 text, not raw
            // cipher bytes.
            byte[] encrypted1 = Base64Codec.decode(sSrc);//先用baes64解密
            // The inner catch separates a failed doFinal, such as one caused by a wrong key or
            // damaged input, from setup errors. It prints only the message and also returns null.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, StringDecoder.decode(new byte[]{}, ""));
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
