package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import config.ConfigRegistry;
import factory.AeadFactory;
import aead.AeadPrimitive;
import keyset.KeysetManager;
import codec.Base64Codec;

import codec.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Provides AEAD encryption and decryption for textual data.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class SecureTextCipher {
    private static final String KEYSET_NAME;
    private static final String PREF_FILE_NAME;
    private static SecureTextCipher instance;

    private final AeadPrimitive aead;
    private final String packageName;

    /**
     * Performs one-time initialization: makes sure a key exists in Android Keystore and builds the
     * AEAD primitive from the keyset bound to that key.
     *
     * @throws GeneralSecurityException problem running generation and store of keys
     * @throws IOException              problem running generation and store of keys
     */
    private SecureTextCipher(Context context)//初始化加密所需要的key等主要数据,并把key存储在KeyStore中
            throws GeneralSecurityException, IOException {
        // Register the AEAD key types.
        ConfigRegistry.register();
        packageName = context.getPackageName();
        // If the key inside Android keystore exists, returns; else, generate a new one.
        String keyStoreAlias = KeystoreKeys.ensureKey(KeystoreKeys.KEY_SPEC);//确保key已经在KeyStore中存储
        EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.DEFAULT;
        aead = AeadFactory.getPrimitive(new KeysetManager.Builder()
                .withKeyTemplate(EncryptionSchemes.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + keyStoreAlias)
                .build().getKeysetHandle());
    }

    /**
     * Retrieves the singleton instance.
     *
     * @param context used to reach the stored keyset
     * @throws GeneralSecurityException if key template or stored keys are invalid
     * @throws IOException              if key templates or keys are invalid
     */
    public static synchronized SecureTextCipher getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new SecureTextCipher(context);
        }
        return instance;
    }

    /**
     * Encrypts {@code plaintext} using the AEAD primitive and binds {@code act} as associated data to the ciphertext.
     *
     * @param plaintext to be encrypted.
     * @param act       associated data; none is used when empty
     * @return base64-encoded ciphertext
     * @throws GeneralSecurityException when encryption fails
     */
    public String encrypt(String plaintext, String act)
            throws GeneralSecurityException {
        byte[] plaintextBytes = plaintext.getBytes(StandardCharsets.UTF_8);
        //根据设置的编码格式(UTF-8)将String解析成byte【】再进行加密，加密后也再转变为String
        return Base64Codec.encode(aead.encrypt(plaintextBytes, TextUtils.isEmpty(act) ? null : act.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts base64-encoded {@code ciphertext} using the AEAD primitive, and validates {@code act} as associated data.
     *
     * @param ciphertext base64-encoded cipher text
     * @param act       associated data; none is used when empty
     * @return plaintext corresponding to ciphertext
     * @throws GeneralSecurityException when decryption fails
     */
    public String decrypt(String ciphertext, String act)
            throws GeneralSecurityException {
        byte[] ciphertextBytes = Base64Codec.decode(ciphertext, 0);
        ByteBuffer dataByteBuffer = ByteBuffer.wrap(
                aead.decrypt(ciphertextBytes, TextUtils.isEmpty(act) ? null : act.getBytes(StandardCharsets.UTF_8)));
        // 用dataByteBuffer直接new一个CharBuffer对象然后再使用toString方法来将CharBuffer对象转换为String类型输出
        return StandardCharsets.UTF_8.decode(dataByteBuffer).toString();
    }

    static {
        KEYSET_NAME = StringDecoder.decode(new byte[]{}, "");
        PREF_FILE_NAME = StringDecoder.decode(new byte[]{}, "");
    }
}
