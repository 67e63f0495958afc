/*
 * Stand-in for androidx.security:security-crypto's MasterKeys, which no registry here serves: only the
 * member that the app reads, the key spec of the AES-256-GCM master key in the Android key store.
 * On a host without an Android key store (Robolectric) it registers HostKeyStore under that name,
 * which keeps the master key in this process's memory.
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

    static {
        if (java.security.Security.getProvider(HostKeyStore.NAME) == null) {
            java.security.Security.addProvider(new HostKeyStore());
        }
    }

    private MasterKeys() {
    }
}
