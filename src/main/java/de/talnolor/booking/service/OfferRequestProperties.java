/*
 * Defines an open serializable type with no properties, plus the kotlinx.serialization serializer
 * that Companion.serializer() returns. Encoding opens a structure and calls writeSelf, which only
 * checks its arguments and writes nothing, then closes the structure, so the output is an empty
 * object. Decoding accepts only a structure with no elements and builds the instance through the
 * seenMask constructor.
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
public class OfferRequestProperties {
  public static final Companion Companion = new Companion(null);

  public OfferRequestProperties() {
  }

  // Used by the serializer; seenMask holds one bit per decoded element.
  public OfferRequestProperties(int seenMask) {
    if ((seenMask & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
  }

  /**
   * Writes this type's elements into a structure that is already open. With no elements, it only
   * rejects a null encoder or descriptor, and it never checks or reads the instance argument.
   */
  public static final void writeSelf(OfferRequestProperties offerRequestProperties, CompositeEncoder structureEncoder, SerialDescriptor serialDesc) {
    Intrinsics.checkNotNullParameter(structureEncoder, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker accessibilityHelper) {
      this();
    }

    public final KSerializer<OfferRequestProperties> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<OfferRequestProperties> {
    public static final $serializer INSTANCE = new $serializer();
    /**
     * The descriptor has the qualified serial name and zero elements. INSTANCE is declared first,
     * so it is already set when it is passed in here.
     */
    private static final SerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OfferRequestProperties", INSTANCE, 0);

    private $serializer() {
    }

    @Override
    public void serialize(Encoder encoder, OfferRequestProperties obj) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(obj, "value");
      SerialDescriptor serialDescriptor = serialDesc;
      // beginStructure and endStructure must pair around writeSelf so the format opens and closes
      // an empty object.
      CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
      OfferRequestProperties.writeSelf(obj, beginStructure, serialDescriptor);
      beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[0];
    }

    @Override
    public OfferRequestProperties deserialize(Decoder decoder) {
      int seenMask;
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
      // In sequential mode the format gives elements in order without indices, so with no elements
      // nothing is read and every mask bit is set.
      if (!beginStructure.decodeSequentially()) {
        // With indexed decoding the first index must be -1, which means the input has no elements.
        // Any other index, such as 0, throws UnknownFieldException.
        int index = beginStructure.decodeElementIndex(serialDescriptor);
        if (index != -1) {
          throw new UnknownFieldException(index);
        }
        seenMask = 0;
      } else {
        seenMask = Integer.MAX_VALUE;
      }
      // Ends the structure opened above before the instance is built.
      beginStructure.endStructure(serialDescriptor);
      return new OfferRequestProperties(seenMask);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }
}
