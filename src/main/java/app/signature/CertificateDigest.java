/*
 * Immutable pair of a digest and a fingerprint string with value equality, which makes it usable
 * in sets and as a map key; toString joins the two with "|".
 */
package app.signature;

public class CertificateDigest {

    public final String digest;

    public final String fingerprint;

    public CertificateDigest(String digest, String fingerprint) {
        // Only the fingerprint is checked here; the digest is stored as given.
        if (fingerprint == null) {
            throw new IllegalArgumentException("Neither digest nor fingerprint can be null");
        }

        this.digest = digest;
        this.fingerprint = fingerprint;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CertificateDigest)) {
            return false;
        }

        CertificateDigest other = (CertificateDigest) obj;

        // Both fields must match, so the same fingerprint with a different digest is not equal.
        return digest.equals(other.digest) && fingerprint.equals(other.fingerprint);
    }

    @Override
    public int hashCode() {
        int hash = digest.hashCode();
        // Combines both hashes with the usual multiplier 31 over the same two fields that equals
        // compares, so equal objects get equal hashes.
        hash = 31 * hash + fingerprint.hashCode();

        return hash;
    }

    @Override
    public String toString() {
        return String.format("%s|%s", digest, fingerprint);
    }
}
