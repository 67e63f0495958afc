/*
 * Carries a required latitude/longitude pair as primitive doubles, with the kotlinx.serialization
 * serializer that converts it. Both elements must be present. deserialize tracks seen elements in
 * a two-bit mask, and the mask-taking constructor rejects the input unless both bits are set.
 * serialize always writes both values, since a primitive has no absent state. equals and hashCode
 * both work from the doubles' bit patterns, so they agree with each other.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;


import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.DoubleSerializer;
import app.text.TextBuilders;

@Serializable
public final class GeoLocationDto {
    public static final Companion Companion = new Companion(null);
    /**
     * A primitive field, so there is no null. The 0.0 start values in deserialize survive only
     * when the input actually supplied that element.
     */
    public final double lat;
    public final double lng;

    public static final class $serializer implements GeneratedSerializer<GeoLocationDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.GeoLocationDto", _serializer, 2);
            // false makes both lat and lng required elements.
            pluginGeneratedSerialDescriptor.addElement("lat", false);
            pluginGeneratedSerialDescriptor.addElement("lng", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, GeoLocationDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            output.encodeDoubleElement(serialDesc, 0, value.lat);
            output.encodeDoubleElement(serialDesc, 1, value.lng);
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            DoubleSerializer urlOpener = DoubleSerializer.INSTANCE;
            return new KSerializer[]{urlOpener, urlOpener};
        }

        @Override
        public GeoLocationDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            boolean running = true;
            double lat = 0.0d;
            int seenMask = 0;
            double lng = 0.0d;
            // In the index loop, each element seen sets its bit. A repeated element overwrites the
            // earlier value, and any index other than 0 or 1 throws.
            if (!input.decodeSequentially()) {
                while (running) {
                    int decodeCollectionSize = input.decodeElementIndex(serialDesc);
                    if (decodeCollectionSize == -1) {
                        running = false;
                    } else if (decodeCollectionSize == 0) {
                        seenMask |= 1;
                        lat = input.decodeDoubleElement(serialDesc, 0);
                    } else if (decodeCollectionSize != 1) {
                        throw new UnknownFieldException(decodeCollectionSize);
                    } else {
                        seenMask |= 2;
                        lng = input.decodeDoubleElement(serialDesc, 1);
                    }
                }
            } else {
                lat = input.decodeDoubleElement(serialDesc, 0);
                lng = input.decodeDoubleElement(serialDesc, 1);
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(serialDesc);
            return new GeoLocationDto(seenMask, lat, lng);
        }
    }

    /**
     * Both bits are required. Mask 3 succeeds, but mask 1 (lat only) gives 1 & 3 = 1, not 3, so
     * the missing-field error is raised against the required mask 3. Integer.MAX_VALUE from
     * sequential decoding passes because its low two bits are set.
     */
    public GeoLocationDto(int seenMask, double lat, double lng) {
        if (3 == (seenMask & 3)) {
            this.lat = lat;
            this.lng = lng;
            return;
        }
        PluginExceptionsKt.throwMissingFieldException(seenMask, 3, $serializer.INSTANCE.getDescriptor());
        throw null;
    }

    public GeoLocationDto(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker accessibilityHelper) {
            this();
        }

        public final KSerializer<GeoLocationDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoLocationDto)) {
            return false;
        }
        GeoLocationDto geoLocationDto = (GeoLocationDto) obj;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, the same
        // rules Double.equals uses.
        return Double.compare(this.lat, geoLocationDto.lat) == 0 && Double.compare(this.lng, geoLocationDto.lng) == 0;
    }

    @Override
    public int hashCode() {
        // Each double is folded as bits ^ (bits >>> 32), the value Double.hashCode gives, then
        // combined as 31 * h(lat) + h(lng) with int overflow. Example: lat = 1.0 folds to
        // 1072693248, multiplying by 31 wraps to -1106247680, and lng = 0.0 adds 0.
        long doubleToLongBits = Double.doubleToLongBits(this.lat);
        long doubleToLongBits2 = Double.doubleToLongBits(this.lng);
        return (((int) (doubleToLongBits ^ (doubleToLongBits >>> 32))) * 31) + ((int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32)));
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilders.from("GeoLocationDto(lat=");
        builder.append(this.lat);
        builder.append(", lng=");
        builder.append(this.lng);
        builder.append(")");
        return builder.toString();
    }
}
