/*
 * Pairs a list of TrustedProvider entries with a set of CertificateDigest values; the constructor
 * stores both references as given and does no checks.
 */
package app.signature;

import java.util.List;
import java.util.Set;

public class SignatureInfo {
    public final List<TrustedProvider> entries;
    public final Set<CertificateDigest> fingerprints;

    public SignatureInfo(List<TrustedProvider> entries, Set<CertificateDigest> fingerprints) {
        this.entries = entries;
        this.fingerprints = fingerprints;
    }
}
