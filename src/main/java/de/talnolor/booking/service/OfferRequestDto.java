/*
 * Abstract base for offer requests that exposes a replaceable context and a provider id; its
 * Companion routes serialization to OfferRequestSerializer instead of a serializer for the class
 * itself.
 */
package de.talnolor.booking.service;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

import booking.serializers.OfferRequestSerializer;

@Serializable(with = OfferRequestSerializer.class)
public abstract class OfferRequestDto {
    public static final Companion Companion = new Companion();

    public abstract String getContext();

    public abstract String getProviderId();

    public abstract void setContext(String context);

    public static final class Companion {
        public Companion() {}

        public final KSerializer<OfferRequestDto> serializer() {
            return OfferRequestSerializer.INSTANCE;
        }
    }
}
