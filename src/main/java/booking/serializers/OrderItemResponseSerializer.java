package booking.serializers;

import de.talnolor.booking.service.DefaultOrderItemResponseDto;
import de.talnolor.booking.service.EmobilOrderItemResponseDto;
import de.talnolor.booking.service.NextBikeOrderItemResponseDto;
import de.talnolor.booking.service.OrderItemResponseDto;
import de.talnolor.booking.service.TaxiOrderItemResponseDto;
import de.talnolor.booking.service.TierOrderItemResponseDto;

import dg.x_2;

import kotlinx.serialization.json.JsonElement;

import og.i_2;

/**
 * Picks the concrete OrderItemResponseDto serializer from the provider nested at "offer" then
 * "provider".
 */
public final class OrderItemResponseSerializer extends yg.d_2<OrderItemResponseDto> {
    public static final OrderItemResponseSerializer INSTANCE = new OrderItemResponseSerializer();

    public OrderItemResponseSerializer() {
        super(x_2.a(OrderItemResponseDto.class));
    }

    @Override
    public ug.a_2 selectDeserializer(JsonElement jsonElement) {
        t7.b_2.g(jsonElement, "element");
        JsonElement childElement = i_2.p(jsonElement).get("offer");
        String providerId = null;
        // childElement is reused: it holds "offer" first, then that object's "provider"; a missing
        // step at either level leaves providerId null.
        if (!(childElement == null || (childElement = i_2.p(childElement).get("provider")) == null)) {
            providerId = i_2.q(childElement).i();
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
        // Unknown or missing providers never throw; they decode as the default DTO.
        return DefaultOrderItemResponseDto.Companion.serializer();
    }
}
