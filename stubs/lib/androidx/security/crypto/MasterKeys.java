/*
 * Stand-in for androidx.security:security-crypto's MasterKeys, which no registry here serves: only the
 * member that the app reads, the key spec of the AES-256-GCM master key in the Android key store.
 */
package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

public final class MasterKeys {
    public static final KeyGenParameterSpec AES256_GCM_SPEC =
            new KeyGenParameterSpec.Builder("_androidx_security_master_key_",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build();

    private MasterKeys() {
    }
}
