/*
 * Chooses the concrete UsageDto subtype from a top-level "provider" string. Each of four known ids
 * maps to its own DTO serializer. Any other value, or a missing field, decodes as DefaultUsageDto,
 * so unknown providers never cause a failure here.
 */
package booking.serializers;

import de.talnolor.booking.service.DefaultUsageDto;
import kotlinx.serialization.json.JsonContentPolymorphicSerializer;
import kotlinx.serialization.DeserializationStrategy;
import de.talnolor.booking.service.EmobilUsageDto;
import de.talnolor.booking.service.NextBikeUsageDto;
import de.talnolor.booking.service.TaxiUsageDto;
import de.talnolor.booking.service.TierUsageDto;
import de.talnolor.booking.service.UsageDto;

import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.json.JsonElement;

import kotlinx.serialization.json.JsonElementKt;

public final class UsageSerializer extends JsonContentPolymorphicSerializer<UsageDto> {
    public static final UsageSerializer INSTANCE = new UsageSerializer();

    public UsageSerializer() {
        super(Reflection.getOrCreateKotlinClass(UsageDto.class));
    }

    @Override
    public DeserializationStrategy selectDeserializer(JsonElement jsonElement) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jsonElement, "element");
        // The key is "provider" at the top level, not "providerId" as in offer requests.
        // getJsonObject throws if the element is not a JSON object.
        JsonElement providerElement = JsonElementKt.getJsonObject(jsonElement).get("provider");
        String asString = providerElement != null ? JsonElementKt.getJsonPrimitive(providerElement).getContent() : null;
        if (asString != null) {
            switch (asString) {
                case "taxi_deutschland":
                    return TaxiUsageDto.Companion.serializer();
                case "tier":
                    return TierUsageDto.Companion.serializer();
                case "stadtmobil_emobil":
                    return EmobilUsageDto.Companion.serializer();
                case "nextbike":
                    return NextBikeUsageDto.Companion.serializer();
                default:
                    break;
            }
        }
        // Also reached for JSON null, whose content "null" matches no case.
        return DefaultUsageDto.Companion.serializer();
    }
}
