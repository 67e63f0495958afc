package app.format;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of texts, as lowercase hex strings.
 */
public final class EncryptionUtils {

    private EncryptionUtils() {
    }

    /**
     * The digest of the text with the given algorithm (e.g. "SHA-1") after encoding it with the
     * given charset, or null if the algorithm or charset is not available.
     */
    public static String sha(String algorithm, String text, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(text.getBytes(charset)));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }

    /** The MD5 digest of the UTF-8 text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 digest of the UTF-8 text, used as checksum and as key. */
    public static String hash(String text) {
        return md5(text);
    }

    /** An id derived from the text alone: equal texts give equal ids. */
    public static String toId(String text) {
        return md5(text);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
