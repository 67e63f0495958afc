/*
 * Wraps one operation id string as a serializable response with a single required element named
 * operationId. The nested $serializer always writes that element as a plain string. On reading, it
 * sets bit 0 of a mask once the key is seen, and the mask constructor throws a missing-field error
 * when that bit is clear, so every decoded instance has a value. equals, hashCode and toString use
 * only this field.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginExceptionsKt;


import strings.Joiner;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@Serializable
public final class OperationIdResponseDto {
  public static final Companion Companion = new Companion(null);

  /**
   * The serializer reads this field directly and encodes it with encodeStringElement.
   */
  public final String operationId;

  // Used by the serializer; "operationId" is required, so bit 0 must be set.
  public OperationIdResponseDto(int seenMask, String operationId) {
    // The expected mask is 1 for the single required element. A mask of 0 gives 0 != 1 and throws,
    // while Integer.MAX_VALUE & 1 is 1 and passes.
    if (1 != (seenMask & 1)) {
      PluginExceptionsKt.throwMissingFieldException(seenMask, 1, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
    this.operationId = operationId;
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker accessibilityHelper) {
      this();
    }

    public final KSerializer<OperationIdResponseDto> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<OperationIdResponseDto> {
    public static final $serializer INSTANCE = new $serializer();
    private static final SerialDescriptor serialDesc;

    static {
      PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor =
              new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OperationIdResponseDto", INSTANCE, 1);
      // false marks operationId as required, which matches the bit check in the mask constructor.
      pluginGeneratedSerialDescriptor.addElement("operationId", false);
      serialDesc = pluginGeneratedSerialDescriptor;
    }

    private $serializer() {
    }

    @Override
    public void serialize(Encoder encoder, OperationIdResponseDto obj) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(obj, "value");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
      Intrinsics.checkNotNullParameter(obj, "self");
      Intrinsics.checkNotNullParameter(beginStructure, "output");
      Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
      // Written unconditionally as the string element at index 0, with no default check, because
      // the element is required.
      beginStructure.encodeStringElement(serialDescriptor, 0, obj.operationId);
      beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // One non-nullable string serializer, matching the required string element.
      return new KSerializer[]{StringSerializer.INSTANCE};
    }

    @Override
    public OperationIdResponseDto deserialize(Decoder decoder) {
      int seenMask;
      String operationId;
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
      // Indexed mode loops until -1. Index 0 reads the string and sets bit 0, and any other index
      // throws UnknownFieldException. If the key never appears, operationId stays null and the
      // mask stays 0, which the constructor rejects.
      if (!beginStructure.decodeSequentially()) {
        operationId = null;
        seenMask = 0;
        while (true) {
          int index = beginStructure.decodeElementIndex(serialDescriptor);
          if (index == -1) {
            break;
          } else if (index == 0) {
            operationId = beginStructure.decodeStringElement(serialDescriptor, 0);
            seenMask |= 1;
          } else {
            throw new UnknownFieldException(index);
          }
        }
      } else {
        // Sequential mode reads the single element directly and marks every bit as seen.
        operationId = beginStructure.decodeStringElement(serialDescriptor, 0);
        seenMask = Integer.MAX_VALUE;
      }
      beginStructure.endStructure(serialDescriptor);
      return new OperationIdResponseDto(seenMask, operationId);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }

  @Override // java.lang.Object
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof OperationIdResponseDto) {
        if (Intrinsics.areEqual(this.operationId, ((OperationIdResponseDto) obj).operationId)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override // java.lang.Object
  public int hashCode() {
    // Uses the string's hash, or 0 when null.
    String str = this.operationId;
    if (str != null) {
      return str.hashCode();
    }
    return 0;
  }

  @Override // java.lang.Object
  public String toString() {
    // Starts with the class-name prefix. Joiner.join then receives the builder, the id and the
    // closing parenthesis, and its result is returned.
    StringBuilder sb2 = TextBuilders.from("OperationIdResponseDto(operationId=");
    return Joiner.join(sb2, this.operationId, ")");
  }
}
