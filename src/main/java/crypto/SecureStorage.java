/*
 * Keeps one shared object that encrypts and decrypts strings with an AEAD primitive, returning and
 * accepting Base64 text. Construction registers configuration and makes sure the keystore master
 * key exists through KeyStoreHelper. It then builds the AEAD from a keyset kept in shared
 * preferences named after the app package and tied to that master key's alias. encrypt and decrypt
 * must receive matching associated data, with empty and null both treated as none.
 */
package crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import config.ConfigRegistry;
import encoding.Base64Codec;
import aead.AeadPrimitive;
import factory.AeadFactory;
import keyset.KeysetManager;
import codec.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class SecureStorage {
    private static final String reservedName = StringDecoder.decode(new byte[]{}, "");
    private static final String reservedTag = StringDecoder.decode(new byte[]{}, "");

    private static SecureStorage instance;

    private final String packageName;

    private final AeadPrimitive aead;

    /**
     * synchronized keeps two threads from building two instances. The first Context passed is the
     * one used, and later ones are ignored.
     */
    public static synchronized SecureStorage getInstance(Context context) throws GeneralSecurityException, IOException{
        if (instance == null) {
            instance = new SecureStorage(context);
        }

        return instance;
    }

    private SecureStorage(Context context) throws GeneralSecurityException, IOException {
        // Registration runs before any keyset or AEAD is built.
        ConfigRegistry.register();

        packageName = context.getPackageName();
        // Creates the keystore key if it does not exist yet.
        String keysetUri = KeyStoreHelper.getOrCreateKey(KeyStoreHelper.defaultKeySpec);
        EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.DEFAULT;

        // Creates AEAD from the keyset handle.
        aead = AeadFactory.getPrimitive(new KeysetManager.Builder()
                .withKeyTemplate(EncryptionSchemes.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + keysetUri)
                .build()
                .getKeysetHandle());
    }


    public String encrypt(String data, String associatedData) throws GeneralSecurityException {
        // Empty or null associated data is passed as null, and decrypt maps it the same way, so ""
        // and null are interchangeable.
        return Base64Codec.encode(aead.encrypt(
                data.getBytes(StandardCharsets.UTF_8),
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String encryptedData, String associatedData) throws GeneralSecurityException {
        // The Base64 text produced by encrypt is decoded back to raw ciphertext before the AEAD
        // sees it.
        byte[] ciphertext = Base64Codec.decode(encryptedData, 0);

        // The AEAD output is read as UTF-8, matching the encoding that encrypt applied to the
        // plaintext.
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(
                aead.decrypt(
                        ciphertext,
                        TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8))))
                .toString();
    }
}
