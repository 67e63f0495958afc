/*
 * An abstract usage record with read-only accessors and no stored data. Encoding and decoding of
 * the whole hierarchy go through UsageSerializer, which is named both in the @Serializable
 * annotation and by the companion's serializer().
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

import booking.serializers.UsageSerializer;

@Serializable(with = UsageSerializer.class)
public abstract class UsageDto {
    public abstract String getBookingId();

    public abstract String getStateCode();

    public abstract String getProductType();

    /**
     * The wildcard lets each subtype return a descriptor whose properties are any
     * BookingStateResponseProperties subtype.
     */
    public abstract UsageDescriptorDto<? extends BookingStateResponseProperties> getDescriptor();

    public abstract String getLabel();

    public abstract String getCode();

    public abstract String getStatus();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsageDto> serializer() {
            return UsageSerializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
