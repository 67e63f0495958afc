/*
 * Abstract serializable base whose subclasses each report an operation id. Its Companion returns a
 * PolymorphicSerializer for the Kotlin class of OperationDto, so the concrete subclass is resolved
 * when encoding and decoding.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.PolymorphicSerializer;

import kotlinx.serialization.encoding.CompositeEncoder;

@Serializable
public abstract class OperationDto {
  public static final Companion Companion = new Companion(null);

  public abstract String getOperationId();

  public OperationDto() {
  }

  /**
   * Accepts the mask for serializer-driven construction but reads nothing, since the base has no
   * elements; writeSelf likewise writes nothing.
   */
  public OperationDto(int seenMask) {
  }

  public static final void writeSelf(OperationDto operationDto, CompositeEncoder structureEncoder, SerialDescriptor serialDescriptor) {
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker accessibilityHelper) {
      this();
    }

    public final KSerializer<OperationDto> serializer() {
      return new PolymorphicSerializer<>(Reflection.getOrCreateKotlinClass(OperationDto.class));
    }
  }
}
