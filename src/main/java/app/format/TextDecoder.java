/*
 * Decodes a configured text value in two stages. First the Base64 input is turned into bytes, and
 * each byte is reversed against its predecessor. Then 3 is subtracted from every byte, and the
 * bytes are read as UTF-8. A null input returns null.
 */
package app.format;

import android.util.Base64;

/**
 * Decoder is used to decode encrypted plain text properties.
 */
public final class TextDecoder {

    /**
     * Decodes an encrypted string.
     *
     * @return decrypted, decoded version of the parameter, or null if the parameter is null
     */
    public static final String decodeText(String input) {
        String result;
        if (input != null) {
            byte[] decoded = Base64.decode(input.getBytes(kotlin.text.Charsets.UTF_8), 0);
            byte[] output = new byte[decoded.length];
            output[0] = (byte) (decoded[0] - 85);
            int lastIndex = decoded.length - 1;
            if (1 <= lastIndex) {
                int index = 1;
                while (true) {
                    // The XOR uses the raw previous decoded byte, not the output. For example,
                    // decoded bytes 100 and 7 give 15 for the first byte (100 − 85) and 99 for the
                    // second (7 XOR 100).
                    output[index] = (byte) (decoded[index] ^ decoded[index - 1]);
                    if (index == lastIndex) {
                        break;
                    }
                    ++index;
                }
            }

            lastIndex = output.length - 1;
            if (0 <= lastIndex) {
                int index = 0;
                while (true) {
                    // Continuing the example, the bytes 15 and 99 become 12 and 96.
                    output[index] = (byte) (output[index] - 3);
                    if (index == lastIndex) {
                        break;
                    }
                    ++index;
                }
            }

            result = new String(output, kotlin.text.Charsets.UTF_8);
        } else {
            result = null;
        }
        return result;
    }
}
