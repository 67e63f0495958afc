package data.encoding;

import java.io.IOException;

/** Context to which the fields of an encoded object are added. */
public interface ObjectEncoderContext {

  /** Adds a long field described by the FieldDescriptor. */
  ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

  /** Adds an object field described by the FieldDescriptor. */
  ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;

  /** Adds a named int field to be encoded. */
  @Deprecated
  ObjectEncoderContext addInt(String name, int value) throws IOException;

  /** Adds a named field to be encoded. */
  @Deprecated
  ObjectEncoderContext addNamedObject(String name, Object value) throws IOException;
}
