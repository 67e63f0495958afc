package booking.serializers;

import de.talnolor.booking.service.EmobilOfferRequestDto;
import de.talnolor.booking.service.NextbikeOfferRequestDto;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.TaxiOfferRequestDto;
import de.talnolor.booking.service.TierOfferRequestDto;

import dg.x_2;

import kotlinx.serialization.json.JsonElement;

import og.i_2;

import text.StringPad;

/**
 * Picks the concrete OfferRequestDto serializer from the top-level "providerId" field.
 */
public final class OfferRequestSerializer extends yg.d_2<OfferRequestDto> {
    public static final OfferRequestSerializer INSTANCE = new OfferRequestSerializer();

    public OfferRequestSerializer() {
        super(x_2.a(OfferRequestDto.class));
    }

    @Override
    public ug.a_2 selectDeserializer(JsonElement jsonElement) {
        t7.b_2.g(jsonElement, "element");
        JsonElement providerElement = i_2.p(jsonElement).get("providerId");
        String asString = providerElement != null ? i_2.q(providerElement).i() : null;
        // Matching is exact and case-sensitive, as with any Java string switch.
        if (asString != null) {
            switch (asString) {
                case "taxi_deutschland":
                    return TaxiOfferRequestDto.Companion.serializer();
                case "tier":
                    return TierOfferRequestDto.Companion.serializer();
                case "stadtmobil_emobil":
                    return EmobilOfferRequestDto.Companion.serializer();
                case "nextbike":
                    return NextbikeOfferRequestDto.Companion.serializer();
                default:
                    break;
            }
        }
        // A missing or unknown provider always throws here, unlike the order item and usage
        // serializers, which fall back to a default DTO.
        throw new IllegalArgumentException(StringPad.concat("could not deserialize OfferRequestDto for provider ", asString));
    }
}
