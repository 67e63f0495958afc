/*
 * Chooses the concrete OrderItemResponseDto subtype from the provider id nested at offer.provider.
 * Each of four known ids maps to its own DTO serializer. Anything else falls back to
 * DefaultOrderItemResponseDto, so order items from unknown providers still decode instead of
 * failing.
 */
package booking.serializers;

import de.talnolor.booking.service.DefaultOrderItemResponseDto;
import kotlinx.serialization.json.JsonContentPolymorphicSerializer;
import kotlinx.serialization.DeserializationStrategy;
import de.talnolor.booking.service.EmobilOrderItemResponseDto;
import de.talnolor.booking.service.NextBikeOrderItemResponseDto;
import de.talnolor.booking.service.OrderItemResponseDto;
import de.talnolor.booking.service.TaxiOrderItemResponseDto;
import de.talnolor.booking.service.TierOrderItemResponseDto;

import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.json.JsonElement;

import kotlinx.serialization.json.JsonElementKt;

public final class OrderItemResponseSerializer extends JsonContentPolymorphicSerializer<OrderItemResponseDto> {
    public static final OrderItemResponseSerializer INSTANCE = new OrderItemResponseSerializer();

    public OrderItemResponseSerializer() {
        super(Reflection.getOrCreateKotlinClass(OrderItemResponseDto.class));
    }

    @Override
    public DeserializationStrategy selectDeserializer(JsonElement jsonElement) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jsonElement, "element");
        JsonElement childElement = JsonElementKt.getJsonObject(jsonElement).get("offer");
        String providerId = null;
        // childElement is reused: it first holds "offer" and then that object's "provider". If
        // either is missing, providerId stays null; for example {"offer":{"provider":"x"}} yields
        // "x". An "offer" that is not a JSON object makes getJsonObject throw.
        if (!(childElement == null || (childElement = JsonElementKt.getJsonObject(childElement).get("provider")) == null)) {
            providerId = JsonElementKt.getJsonPrimitive(childElement).getContent();
        }
        if (providerId != null) {
            switch (providerId) {
                case "taxi_deutschland":
                    return TaxiOrderItemResponseDto.Companion.serializer();
                case "tier":
                    return TierOrderItemResponseDto.Companion.serializer();
                case "stadtmobil_emobil":
                    return EmobilOrderItemResponseDto.Companion.serializer();
                case "nextbike":
                    return NextBikeOrderItemResponseDto.Companion.serializer();
                default:
                    break;
            }
        }
        // Covers a missing offer, a missing provider and any unknown provider id.
        return DefaultOrderItemResponseDto.Companion.serializer();
    }
}
