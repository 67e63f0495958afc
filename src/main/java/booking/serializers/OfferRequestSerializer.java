/*
 * Picks the concrete OfferRequestDto subtype by looking at the JSON content before decoding.
 * selectDeserializer reads the top-level "providerId" string and maps each of four known ids to
 * its DTO serializer. Any other value, or a missing key, throws instead of decoding. The
 * order-item and usage serializers fall back to a default type in that case.
 */
package booking.serializers;

import de.talnolor.booking.service.EmobilOfferRequestDto;
import kotlinx.serialization.json.JsonContentPolymorphicSerializer;
import kotlinx.serialization.DeserializationStrategy;
import de.talnolor.booking.service.NextbikeOfferRequestDto;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.TaxiOfferRequestDto;
import de.talnolor.booking.service.TierOfferRequestDto;

import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.json.JsonElement;

import kotlinx.serialization.json.JsonElementKt;

import text.StringPad;

public final class OfferRequestSerializer extends JsonContentPolymorphicSerializer<OfferRequestDto> {
    public static final OfferRequestSerializer INSTANCE = new OfferRequestSerializer();

    public OfferRequestSerializer() {
        super(Reflection.getOrCreateKotlinClass(OfferRequestDto.class));
    }

    @Override
    public DeserializationStrategy selectDeserializer(JsonElement jsonElement) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jsonElement, "element");
        // getJsonObject throws if the element is not a JSON object, and getJsonPrimitive throws if
        // providerId is an object or an array.
        JsonElement providerElement = JsonElementKt.getJsonObject(jsonElement).get("providerId");
        // A JSON null here gives the content string "null", which matches no case and ends in the
        // exception below.
        String asString = providerElement != null ? JsonElementKt.getJsonPrimitive(providerElement).getContent() : null;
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
        // Reached for a missing providerId and for any unknown provider, so new providers fail to
        // decode until a case is added.
        throw new IllegalArgumentException(StringPad.concat("could not deserialize OfferRequestDto for provider ", asString));
    }
}
