/*
 * Holds one key/value pair of nullable strings and lets kotlinx.serialization write and read it;
 * ServiceOfferDto carries a list of these in its properties field. The nested $serializer declares
 * two optional elements, key at index 0 and value at index 1. deserialize records which of them
 * arrived in a bit mask and passes it to the mask constructor, which sets any field whose bit is
 * clear to null. equals, hashCode and toString all use both fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

import strings.Joiner;
import app.text.TextBuilders;


@Serializable
public final class ServiceOfferPropertyDto {
  public final String key;
  public final String value;
  public static final ServiceOfferPropertyDto.Companion Companion = new ServiceOfferPropertyDto.Companion(null);

  /**
   * Both fields stay null, the same result as deserializing an object with neither key.
   */
  public ServiceOfferPropertyDto() {
    this.key = null;
    this.value = null;
  }

  // Used by the serializer: each bit of seen marks a field that was present in the input.
  public ServiceOfferPropertyDto(int seen, String key, String value) {
    // No field is required.
    if ((seen & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
    // Bit 1 belongs to key at index 0 and bit 2 to value at index 1; a clear bit yields null
    // whatever argument was passed.
    if ((seen & 1) != 0) {
      this.key = key;
    } else {
      this.key = null;
    }
    if ((seen & 2) != 0) {
      this.value = value;
    } else {
      this.value = null;
    }
  }

  /**
   * Two instances are equal when key and value both match, with two nulls counting as a match.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ServiceOfferPropertyDto)) {
      return false;
    } else {
      ServiceOfferPropertyDto dto = (ServiceOfferPropertyDto) other;
      if (!Intrinsics.areEqual(this.key, dto.key)) {
        return false;
      } else {
        return
            Intrinsics.areEqual(this.value, dto.value);
      }
    }
  }

  /**
   * Counts a null field as 0 and combines the two as keyHash * 31 + valueHash. For example, key
   * "a" and value null give 97 * 31 + 0 = 3007, while key null and value "a" give 97, so swapping
   * the fields changes the hash.
   */
  @Override
  public int hashCode() {
    String text = this.key;
    int valueHash = 0;
    int keyHash;
    if (text != null) {
      keyHash = text.hashCode();
    } else {
      keyHash = 0;
    }

    text = this.value;
    if (text != null) {
      valueHash = text.hashCode();
    }

    return keyHash * 31 + valueHash;
  }

  @Override
  public String toString() {
    // Produces "ServiceOfferPropertyDto(key=..., value=...)", with value and the closing
    // parenthesis passed to Joiner.join after the builder.
    return Joiner.join(TextBuilders.from("ServiceOfferPropertyDto(key=").append(this.key).append(", value="), this.value, ")");
  }

  /**
   * Singleton serializer whose descriptor is built once in the static block and reused by every
   * call.
   */
  public static final class $serializer implements GeneratedSerializer<ServiceOfferPropertyDto> {
    public static final ServiceOfferPropertyDto.$serializer INSTANCE = new ServiceOfferPropertyDto.$serializer();
    private static final SerialDescriptor serialDesc;

    static {
      // The count of 2 must equal the number of addElement calls; true marks each key optional, so
      // an absent key leaves its field null.
      PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.ServiceOfferPropertyDto", INSTANCE, 2);
      descriptor.addElement("key", true);
      descriptor.addElement("value", true);
      serialDesc = descriptor;
    }

    private $serializer() {
    }

    @Override
    public void serialize(Encoder encoder, ServiceOfferPropertyDto value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor descriptor = serialDesc;
      CompositeEncoder output = encoder.beginStructure(descriptor);
      Intrinsics.checkNotNullParameter(value, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
      // A null field is written only when the format requests defaults through
      // shouldEncodeElementDefault; otherwise its key is omitted and decodes back to null.
      if (!Intrinsics.areEqual(value.key, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.key);
      }

      if (!Intrinsics.areEqual(value.value, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.value);
      }

      output.endStructure(descriptor);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    /**
     * The order of the two serializers must match the descriptor indices, and both are nullable.
     */
    @Override
    public KSerializer<?>[] childSerializers() {
      KSerializer[] serializers = new KSerializer[2];
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[1] = BuiltinSerializersKt.getNullable(stringSerializer);
      return serializers;
    }

    @Override
    public ServiceOfferPropertyDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = serialDesc;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      String key;
      String value;
      int seen;
      if (!input.decodeSequentially()) {
        key = null;
        value = null;
        seen = 0;
        // Index -1 ends the loop. Index 1 reads value and continues. Index 0 falls through to read
        // key. Any other index throws UnknownFieldException.
        while (true) {
          int index = input.decodeElementIndex(descriptor);
          if (index == -1) {
            break;
          }
          if (index != 0) {
            if (index != 1) {
              throw new UnknownFieldException(index);
            }
            value = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value);
            seen |= 2;
            continue;
          }
          key = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, key);
          seen |= 1;
        }
      } else {
        // Sequential decoding reads every element in declaration order.
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        key = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
        value = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
        // Setting all bits makes the constructor keep both values read in order.
        seen = Integer.MAX_VALUE;
      }
      input.endStructure(descriptor);
      return new ServiceOfferPropertyDto(seen, key, value);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }

    /**
     * Returns the shared singleton, so ServiceOfferDto and direct callers use the same descriptor.
     */
    public final KSerializer<ServiceOfferPropertyDto> serializer() {
      return ServiceOfferPropertyDto.$serializer.INSTANCE;
    }
  }
}
