/*
 * Models a latitude/longitude pair where each coordinate may be absent, along with the
 * kotlinx.serialization serializer that reads and writes it. Both elements are optional, so a
 * payload may carry either one, both or neither. A missing element decodes to null, and serialize
 * skips a null element unless the format asks for defaults. deserialize records the elements it
 * saw in a bit mask, and the mask-taking constructor copies only the flagged values. Equality and
 * hashing follow the boxed Double values, nulls included.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;


import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.DoubleSerializer;
import app.text.TextBuilders;

@Serializable
public final class GeoLocation {
    public static final Companion Companion = new Companion(null);
    /**
     * Boxed so that null can stand for a coordinate that was not supplied; no range check is made
     * on either value.
     */
    public final Double lat;
    public final Double lng;

    public static final class $serializer implements GeneratedSerializer<GeoLocation> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.GeoLocation", _serializer, 2);
            // true marks each element optional, so an empty object {} decodes to lat = null and
            // lng = null.
            pluginGeneratedSerialDescriptor.addElement("lat", true);
            pluginGeneratedSerialDescriptor.addElement("lng", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, GeoLocation value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Each coordinate is written or skipped on its own. For example, lat = 52.5 and lng =
            // null with defaults off writes only lat.
            if ((!Intrinsics.areEqual(value.lat, null)) || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, DoubleSerializer.INSTANCE, value.lat);
            }
            if ((!Intrinsics.areEqual(value.lng, null)) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, DoubleSerializer.INSTANCE, value.lng);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The same Double serializer is wrapped as nullable for both index 0 and index 1.
            DoubleSerializer urlOpener = DoubleSerializer.INSTANCE;
            return new KSerializer[]{BuiltinSerializersKt.getNullable(urlOpener), BuiltinSerializersKt.getNullable(urlOpener)};
        }

        @Override
        public GeoLocation deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            boolean running = true;
            int seenMask = 0;
            Double d = null;
            Double d2 = null;
            // Sequential formats read both elements in order and mark every bit as present.
            // Otherwise elements arrive by index until -1, and an unknown index throws
            // UnknownFieldException.
            if (!input.decodeSequentially()) {
                int loopMask = 0;
                while (running) {
                    int decodeCollectionSize = input.decodeElementIndex(serialDesc);
                    if (decodeCollectionSize == -1) {
                        running = false;
                    } else if (decodeCollectionSize == 0) {
                        // If lat appears twice in the input, the later value replaces the earlier
                        // one.
                        d = input.decodeNullableSerializableElement(serialDesc, 0, DoubleSerializer.INSTANCE, d);
                        loopMask |= 1;
                    } else if (decodeCollectionSize != 1) {
                        throw new UnknownFieldException(decodeCollectionSize);
                    } else {
                        d2 = input.decodeNullableSerializableElement(serialDesc, 1, DoubleSerializer.INSTANCE, d2);
                        loopMask |= 2;
                    }
                }
                seenMask = loopMask;
            } else {
                DoubleSerializer urlOpener = DoubleSerializer.INSTANCE;
                d = input.decodeNullableSerializableElement(serialDesc, 0, urlOpener, null);
                d2 = input.decodeNullableSerializableElement(serialDesc, 1, urlOpener, null);
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(serialDesc);
            return new GeoLocation(seenMask, d, d2);
        }
    }

    /**
     * Bit 1 selects lat and bit 2 selects lng, and any unflagged coordinate becomes null. Example:
     * mask 2 gives lat = null and lng = d2.
     */
    public GeoLocation(int seenMask, Double d, Double d2) {
        if ((seenMask & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((seenMask & 1) != 0) {
            this.lat = d;
        } else {
            this.lat = null;
        }
        if ((seenMask & 2) != 0) {
            this.lng = d2;
        } else {
            this.lng = null;
        }
    }

    /**
     * Both coordinates absent, which is the same result as decoding {}.
     */
    public GeoLocation() {
        this(null, null);
    }

    public GeoLocation(Double d, Double d2) {
        this.lat = d;
        this.lng = d2;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker accessibilityHelper) {
            this();
        }

        public final KSerializer<GeoLocation> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoLocation)) {
            return false;
        }
        GeoLocation geoLocation = (GeoLocation) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses Double.equals, so NaN
        // equals NaN and 0.0 differs from -0.0.
        return Intrinsics.areEqual(this.lat, geoLocation.lat) && Intrinsics.areEqual(this.lng, geoLocation.lng);
    }

    @Override
    public int hashCode() {
        Double d = this.lat;
        int lngHash = 0;
        // Computes 31 * hash(lat) + hash(lng), with a null coordinate counting as 0, which keeps
        // hashing consistent with equals.
        int hashCode = (d != null ? d.hashCode() : 0) * 31;
        Double d2 = this.lng;
        if (d2 != null) {
            lngHash = d2.hashCode();
        }
        return hashCode + lngHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilders.from("GeoLocation(lat=");
        builder.append(this.lat);
        builder.append(", lng=");
        builder.append(this.lng);
        builder.append(")");
        return builder.toString();
    }
}
