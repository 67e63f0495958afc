package data.encoding;

import java.io.IOException;

/** Context to which single primitive values are encoded. */
public interface ValueEncoderContext {

  /** Encodes a string value. */
  ValueEncoderContext addString(String value) throws IOException;

  /** Encodes a boolean value. */
  ValueEncoderContext addBoolean(boolean value) throws IOException;
}
