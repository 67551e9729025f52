package app.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import codec.StringDecoder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

/**
 * Manage keys inside Android keystore including generation.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeystoreKeys {
    private static String PROVIDER;
    private static final int KEY_SIZE;
    static final String KEY_ALGORITHM;
    @NonNull
    public static final KeyGenParameterSpec KEY_SPEC;
    static String DEFAULT_ALIAS;


    @NonNull
    private static KeyGenParameterSpec buildSpec(@NonNull final String keyAlias) {
        return new KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec defaultSpec() {
        return buildSpec(DEFAULT_ALIAS);
    }

    /**
     * Generates a key and puts inside Android keystore.
     *
     * @param spec spec for the key inside Android keystore
     * @return alias of the key inside Android keystore
     * @throws GeneralSecurityException if the key manager cannot be found in current runtime env
     * @throws IOException              if there is any error reading from or writing to Android keystore
     */
    @NonNull
    public static String ensureKey(@NonNull KeyGenParameterSpec spec) throws GeneralSecurityException, IOException {
        validateSpec(spec);

        // Don't re-generate if a key with that alias exists.
        if (!keyExists(spec.getKeystoreAlias())) {
            generateKey(spec);
        }
        return spec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec spec) {
        if (spec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getKeySize() + StringDecoder.decode(new byte[]{}, ""));
        }

        if (spec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getBlockModes()));
        }

        if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getPurposes());
        }

        if (spec.getEncryptionPaddings()
                .equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    /**
     * Generates a secret key inside Android keystore.
     *
     * @param spec spec for the keystore Android
     * @throws GeneralSecurityException if the algorithm or provider (specified in KeyGenerator class) is not found
     */
    private static void generateKey(@NonNull KeyGenParameterSpec spec)
            throws GeneralSecurityException {
        KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM, PROVIDER);
        keyGen.init(spec);
        keyGen.generateKey();
    }

    /**
     * Returns true if a key with passed-in alias exists in Android keystore.
     *
     * @param alias of the key in Android keystore
     * @return boolean indicates the existence of the key
     * @throws GeneralSecurityException if there is any error locating the keystore provider
     * @throws IOException              if there is any error reading from or writing to Android keystore
     */
    private static boolean keyExists(@NonNull String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }

    static {
        KEY_SIZE = 256;
        DEFAULT_ALIAS = "";
        PROVIDER = StringDecoder.decode(new byte[]{}, "");
        KEY_ALGORITHM = StringDecoder.decode(new byte[]{}, "");
        DEFAULT_ALIAS = StringDecoder.decode(new byte[]{}, "");
        KEY_SPEC = buildSpec(StringDecoder.decode(new byte[]{}, ""));
    }
}
