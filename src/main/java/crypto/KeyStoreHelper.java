/*
 * Creates a 256-bit symmetric key in a platform keystore when needed and returns its alias, so
 * other code can refer to the key. A static block fills the provider name, algorithm, alias and a
 * default spec once, when the class loads. getOrCreateKey checks a spec, looks its alias up in the
 * keystore and generates a key only when that alias is absent, so repeated calls reuse the same
 * key.
 */
package crypto;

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

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeyStoreHelper {

    /**
     * keystoreProvider names both the KeyStore searched in keyExists and the provider that
     * KeyGenerator uses, so lookup and creation work on the same store.
     */
    private static String keystoreProvider = "";
    static final String keyAlgorithm;
    static String keyAlias = "";
    private static final int KEY_SIZE = 256;
    @NonNull
    public static final KeyGenParameterSpec defaultKeySpec;

    static {
        // These assignments run once, at class load, before any static method can read the fields.
        keystoreProvider = StringDecoder.decode(new byte[]{}, "");
        keyAlgorithm = StringDecoder.decode(new byte[]{}, "");
        keyAlias = StringDecoder.decode(new byte[]{}, "");
        // The default spec's alias comes from its own decode call rather than from keyAlias.
        // createDefaultKeySpec is the path that builds a spec from keyAlias.
        defaultKeySpec = buildKeySpec(StringDecoder.decode(new byte[]{}, ""));
    }

    @NonNull
    private static KeyGenParameterSpec buildKeySpec(@NonNull String alias) {
        // The spec allows exactly encryption and decryption with one block mode and one padding;
        // validateSpec requires those purposes exactly.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec createDefaultKeySpec() {
        return buildKeySpec(keyAlias);
    }

    @NonNull
    public static String getOrCreateKey(@NonNull KeyGenParameterSpec spec)
            throws GeneralSecurityException, IOException {
        // The spec is checked before the keystore is touched, so an unsuitable spec fails with
        // IllegalArgumentException and no key is created.
        validateSpec(spec);
        // Generating only when the alias is missing keeps an existing key, and the data encrypted
        // under it, usable across calls.
        if (!keyExists(spec.getKeystoreAlias())) {
            generateKey(spec);
        }
        return spec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec spec) {
        // Any size other than 256, for example 128, is rejected, and the message includes the size
        // that was given.
        if (spec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                    "")
                    + spec.getKeySize()
                    + StringDecoder.decode(new byte[]{}, ""));
        }

        if (spec.getBlockModes().equals(
                new String[]{
                        StringDecoder.decode(new byte[]{}, "")
                })) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + Arrays.toString(spec.getBlockModes()));
        }

        // Purposes must equal encrypt|decrypt exactly, so encrypt alone, or these two with extra
        // flags, fails.
        if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT
                | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + spec.getPurposes());
        }

        if (spec.getEncryptionPaddings().equals(
                new String[]{
                        StringDecoder.decode(new byte[]{}, "")
                })) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                    "")
                    + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec spec)
            throws GeneralSecurityException {
        KeyGenerator keyGenerator =
                KeyGenerator.getInstance(
                        StringDecoder.decode(new byte[]{}, ""),
                        keystoreProvider);
        // Initialising with the spec makes generateKey store the new key in the keystore under the
        // spec's alias. The returned key object is not kept.
        keyGenerator.init(spec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull String alias)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
        // load(null) prepares the keystore without a stream or password, which is required before
        // containsAlias can be called.
        keyStore.load(null);

        return keyStore.containsAlias(alias);
    }

}
