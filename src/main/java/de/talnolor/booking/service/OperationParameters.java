/*
 * Declares an open serializable type with no elements, plus the serializer that
 * Companion.serializer() hands out. Serialization places a call to writeSelf, which checks its
 * encoder and descriptor and emits no element, between beginStructure and endStructure.
 * Deserialization succeeds only when the input structure holds no elements, and it then builds the
 * object through the mask-taking constructor.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;

@Serializable
public class OperationParameters {
  public static final Companion Companion = new Companion(null);

  public OperationParameters() {
  }

  // Used by the serializer; seenMask holds one bit per decoded element.
  public OperationParameters(int seenMask) {
    if ((seenMask & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
  }

  /**
   * Static writer for this class's elements into an open structure. The instance is not read
   * because there is nothing to write.
   */
  public static final void writeSelf(OperationParameters operationParameters, CompositeEncoder structureEncoder, SerialDescriptor serialDesc) {
    Intrinsics.checkNotNullParameter(structureEncoder, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker accessibilityHelper) {
      this();
    }

    public final KSerializer<OperationParameters> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<OperationParameters> {
    public static final $serializer INSTANCE = new $serializer();
    /**
     * A zero-element descriptor under the fully qualified serial name. It is initialised after
     * INSTANCE, which it references.
     */
    private static final SerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OperationParameters", INSTANCE, 0);

    private $serializer() {
    }

    @Override
    public void serialize(Encoder encoder, OperationParameters obj) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(obj, "value");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
      // Placed between beginStructure and endStructure so the format always gets a balanced, empty
      // structure.
      OperationParameters.writeSelf(obj, beginStructure, serialDescriptor);
      beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Empty because the descriptor declares no elements.
      return new KSerializer[0];
    }

    @Override
    public OperationParameters deserialize(Decoder decoder) {
      int seenMask;
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
      // Indexed mode calls decodeElementIndex once. A result of -1 means no elements and yields
      // mask 0, while any other index, even 0, throws UnknownFieldException because no element
      // exists.
      if (!beginStructure.decodeSequentially()) {
        int index = beginStructure.decodeElementIndex(serialDescriptor);
        if (index != -1) {
          throw new UnknownFieldException(index);
        }
        seenMask = 0;
      } else {
        // Sequential mode has nothing to read, so the mask is set to all bits.
        seenMask = Integer.MAX_VALUE;
      }
      beginStructure.endStructure(serialDescriptor);
      return new OperationParameters(seenMask);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }
}
