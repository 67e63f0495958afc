package booking.serializers;

import de.talnolor.booking.service.DefaultUsageDto;
import de.talnolor.booking.service.EmobilUsageDto;
import de.talnolor.booking.service.NextBikeUsageDto;
import de.talnolor.booking.service.TaxiUsageDto;
import de.talnolor.booking.service.TierUsageDto;
import de.talnolor.booking.service.UsageDto;

import dg.x_2;

import kotlinx.serialization.json.JsonElement;

import og.i_2;

/**
 * Picks the concrete UsageDto serializer from the top-level "provider" field, not "providerId" as
 * for offer requests.
 */
public final class UsageSerializer extends yg.d_2<UsageDto> {
    public static final UsageSerializer INSTANCE = new UsageSerializer();

    public UsageSerializer() {
        super(x_2.a(UsageDto.class));
    }

    @Override
    public ug.a_2 selectDeserializer(JsonElement jsonElement) {
        t7.b_2.g(jsonElement, "element");
        JsonElement providerElement = i_2.p(jsonElement).get("provider");
        String asString = providerElement != null ? i_2.q(providerElement).i() : null;
        // Only these exact, case-sensitive ids get a specific serializer.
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
        // A missing or unknown provider decodes as DefaultUsageDto rather than failing.
        return DefaultUsageDto.Companion.serializer();
    }
}
