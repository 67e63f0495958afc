/*
 * Carries an operation response made of an optional operation name and an optional list of
 * ParameterDto, and serializes it with kotlinx.serialization. The $serializer describes two
 * optional elements: operation at index 0 and parameters at index 1. It writes each one only when
 * it is non-null or the format wants defaults, and it decodes them in any order while collecting a
 * bit mask of seen keys. The mask constructor assigns decoded values for set bits and null for the
 * rest; equals, hashCode and toString work on both fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import app.core.ListFormatter;


import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@Serializable
public final class OperationResponseDto {
  public static final Companion Companion = new Companion(null);

  /**
   * Both fields are nullable. Null is the default the serializer compares against when deciding
   * whether to write an element.
   */
  public final String operation;

  public final List<ParameterDto> parameters;

  /**
   * Builds an empty response. Serializing it writes no element unless the format encodes defaults.
   */
  public OperationResponseDto() {
    this.operation = null;
    this.parameters = null;
  }

  // Used by the serializer; seenMask holds one bit per decoded element.
  public OperationResponseDto(int seenMask, String operation, List parameters) {
    if ((seenMask & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
    // Bit 1 stands for operation and bit 2 for parameters. A mask of 2 keeps the decoded list and
    // leaves operation null even if a value was passed.
    if ((seenMask & 1) != 0) {
      this.operation = operation;
    } else {
      this.operation = null;
    }
    if ((seenMask & 2) != 0) {
      this.parameters = parameters;
    } else {
      this.parameters = null;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker accessibilityHelper) {
      this();
    }

    public final KSerializer<OperationResponseDto> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<OperationResponseDto> {
    public static final $serializer INSTANCE = new $serializer();
    private static final SerialDescriptor serialDesc;

    static {
      PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor =
              new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OperationResponseDto", INSTANCE, 2);
      // true makes each element optional, so input without it decodes to null.
      pluginGeneratedSerialDescriptor.addElement("operation", true);
      pluginGeneratedSerialDescriptor.addElement("parameters", true);
      serialDesc = pluginGeneratedSerialDescriptor;
    }

    private $serializer() {
    }

    @Override
    public void serialize(Encoder encoder, OperationResponseDto obj) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(obj, "value");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
      Intrinsics.checkNotNullParameter(obj, "self");
      Intrinsics.checkNotNullParameter(beginStructure, "output");
      Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
      // Skips operation when it is null, unless shouldEncodeElementDefault asks for defaults. A
      // response with only parameters therefore writes one element.
      if (!Intrinsics.areEqual(obj.operation, null) || beginStructure.shouldEncodeElementDefault(serialDescriptor, 0)) {
        beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, obj.operation);
      }
      if (!Intrinsics.areEqual(obj.parameters, null) || beginStructure.shouldEncodeElementDefault(serialDescriptor, 1)) {
        // The list goes through an ArrayListSerializer built on ParameterDto's serializer, created
        // anew for each call.
        beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), obj.parameters);
      }
      beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Nullable wrappers keep these in line with the nullable fields, in descriptor index order.
      KSerializer<?>[] kSerializerArr = new KSerializer[2];
      kSerializerArr[0] = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
      kSerializerArr[1] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE));
      return kSerializerArr;
    }

    @Override
    public OperationResponseDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
      String operation = null;
      List<ParameterDto> list;
      int seenMask;
      // In indexed mode, each returned index decodes its element, passing the earlier value as the
      // previous one, and ORs in its bit. -1 ends the loop, and any index above 1 throws
      // UnknownFieldException.
      if (!beginStructure.decodeSequentially()) {
        list = null;
        seenMask = 0;
        while (true) {
          int index = beginStructure.decodeElementIndex(serialDescriptor);
          if (index == -1) {
            break;
          } else if (index == 0) {
            operation = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, operation);
            seenMask |= 1;
          } else if (index == 1) {
            list = beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, BuiltinSerializersKt.ListSerializer(ParameterDto.$serializer.INSTANCE), list);
            seenMask |= 2;
          } else {
            throw new UnknownFieldException(index);
          }
        }
      } else {
        // Sequential mode reads both elements in index order, and Integer.MAX_VALUE marks both as
        // seen.
        operation = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
        list = beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, BuiltinSerializersKt.ListSerializer(ParameterDto.$serializer.INSTANCE), null);
        seenMask = Integer.MAX_VALUE;
      }
      beginStructure.endStructure(serialDescriptor);
      return new OperationResponseDto(seenMask, operation, list);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }

  @Override // java.lang.Object
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof OperationResponseDto) {
        OperationResponseDto operationResponseDto = (OperationResponseDto) obj;
        // Null-safe comparison of both fields; the lists compare by their elements in order.
        if (Intrinsics.areEqual(this.operation, operationResponseDto.operation) && Intrinsics.areEqual(this.parameters, operationResponseDto.parameters)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override // java.lang.Object
  public int hashCode() {
    String str = this.operation;
    int i = 0;
    // The hash is 31 times the operation hash plus the list hash, with nulls counting as 0. For
    // example, operation "a" (hash 97) with no parameters gives 97 * 31 = 3007.
    int hashCode = (str != null ? str.hashCode() : 0) * 31;
    List<ParameterDto> list = this.parameters;
    if (list != null) {
      i = list.hashCode();
    }
    return hashCode + i;
  }

  @Override // java.lang.Object
  public String toString() {
    // The prefix and operation are appended here. ListFormatter.format then receives the builder,
    // the parameters list and ")" and returns the final text.
    StringBuilder sb2 = TextBuilders.from("OperationResponseDto(operation=");
    sb2.append(this.operation);
    sb2.append(", parameters=");
    return ListFormatter.format(sb2, this.parameters, ")");
  }
}
