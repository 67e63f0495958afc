/*
 * Holds one order response (id, creation time, order number, process id, state list, customer,
 * line items, total with tax, device id) and converts it to and from any kotlinx.serialization
 * format. The nested $serializer is the single codec. Its descriptor fixes the nine element names
 * and their index order. serialize writes elements by those indices, and deserialize gathers them
 * into locals plus a bitmask of the indices it read. It passes that bitmask to the constructor,
 * which rejects missing required elements and nulls absent optional ones. Companion.serializer()
 * hands out the codec, and equals, hashCode and toString cover all nine fields.
 */
package de.talnolor.booking.service;

import booking.serializers.OrderItemResponseSerializer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import strings.Joiner;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import java.util.List;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class OrderResponseDto {
   /**
    * Static entry point through which callers reach the shared $serializer instance.
    */
   public static final Companion Companion = new Companion(null);
   /**
    * Optional element 0: stays null when the input omits it and, by default, is left out of the
    * output when null.
    */
   public final Long id;
   public final String createdAt;
   public final String orderNumber;
   public final String orderProcessId;
   public final List<String> states;
   public final OrderServiceCustomerDto customer;
   public final List<OrderItemResponseDto> items;
   /**
    * Required element 7, held as a primitive, so it can never be null, and equality compares it
    * with ==.
    */
   public final long totalPriceWithTax;
   public final String deviceId;

   /**
    * The seen bitmask has bit i set when element i was read, so bit 1 is id, bit 2 is createdAt
    * and bit 0x100 is deviceId. Any caller must set it this way, or the check below throws or the
    * optional fields get dropped.
    */
   public OrderResponseDto(int seen, Long id, String createdAt, String orderNumber, String orderProcessId, List states,
         OrderServiceCustomerDto customer, List items, long totalPriceWithTax, String deviceId) {
      // 252 (0xfc) marks the required elements 2 to 7
      if (252 != (seen & 0xfc)) {
         PluginExceptionsKt.throwMissingFieldException(seen, 252, $serializer.INSTANCE.getDescriptor());
         // not reached: the call above always throws
         throw null;
      }
      // An optional field whose bit is clear is set to null even if a non-null argument was passed
      // in.
      if ((seen & 1) != 0) {
         this.id = id;
      } else {
         this.id = null;
      }
      if ((seen & 2) != 0) {
         this.createdAt = createdAt;
      } else {
         this.createdAt = null;
      }
      // Elements 2 to 7 are copied without checks, because the mask test above has already shown
      // they were all read.
      this.orderNumber = orderNumber;
      this.orderProcessId = orderProcessId;
      this.states = states;
      this.customer = customer;
      this.items = items;
      this.totalPriceWithTax = totalPriceWithTax;
      if ((seen & 0x100) != 0) {
         this.deviceId = deviceId;
      } else {
         this.deviceId = null;
      }
   }

   @Override
   public boolean equals(Object o) {
      // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so all nullable
      // fields compare safely, and the two lists compare element by element.
      if (this != o) {
         if (o instanceof OrderResponseDto) {
            OrderResponseDto dto = (OrderResponseDto) o;
            if (Intrinsics.areEqual(id, dto.id) && Intrinsics.areEqual(createdAt, dto.createdAt)
                  && Intrinsics.areEqual(orderNumber, dto.orderNumber)
                  && Intrinsics.areEqual(orderProcessId, dto.orderProcessId)
                  && Intrinsics.areEqual(states, dto.states) && Intrinsics.areEqual(customer, dto.customer)
                  && Intrinsics.areEqual(items, dto.items) && totalPriceWithTax == dto.totalPriceWithTax
                  && Intrinsics.areEqual(deviceId, dto.deviceId)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      Long id = this.id;
      // Each field adds its hash (0 for null) and then the running sum is multiplied by 31, so
      // equal objects under equals always hash the same.
      int result = (id != null ? id.hashCode() : 0) * 31;
      String createdAt = this.createdAt;
      result = (result + (createdAt != null ? createdAt.hashCode() : 0)) * 31;
      String orderNumber = this.orderNumber;
      result = (result + (orderNumber != null ? orderNumber.hashCode() : 0)) * 31;
      String orderProcessId = this.orderProcessId;
      result = (result + (orderProcessId != null ? orderProcessId.hashCode() : 0)) * 31;
      List<String> states = this.states;
      result = (result + (states != null ? states.hashCode() : 0)) * 31;
      OrderServiceCustomerDto customer = this.customer;
      result = (result + (customer != null ? customer.hashCode() : 0)) * 31;
      List<OrderItemResponseDto> items = this.items;
      result = (result + (items != null ? items.hashCode() : 0)) * 31;
      long totalPriceWithTax = this.totalPriceWithTax;
      String deviceId = this.deviceId;
      // The long is folded by XOR of its high and low halves. For example, 1L<<32 gives
      // (int)(0x1_00000001) = 1, so values that differ only above bit 31 still change the hash.
      return (result + (int) (totalPriceWithTax ^ totalPriceWithTax >>> 32)) * 31
            + (deviceId != null ? deviceId.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Appends every field in declaration order after the given labels. The builder, the deviceId
      // value and the closing parenthesis are then handed to Joiner.join to produce the final
      // text.
      return Joiner.join(TextBuilders.from("OrderResponseDto(id=").append(id).append(", createdAt=")
            .append(createdAt).append(", orderNumber=").append(orderNumber).append(", orderProcessId=")
            .append(orderProcessId).append(", states=").append(states).append(", customer=").append(customer)
            .append(", items=").append(items).append(", totalPriceWithTax=").append(totalPriceWithTax)
            .append(", deviceId="), deviceId, ")");
   }

   /**
    * Singleton codec. It is stateless apart from the static descriptor, so one INSTANCE serves
    * every encode and decode.
    */
   public static final class $serializer implements GeneratedSerializer<OrderResponseDto> {
      public static final $serializer INSTANCE = new $serializer();
      private static final SerialDescriptor $$serialDesc;

      static {
         // The order of the addElement calls defines the indices 0 to 8 used in childSerializers,
         // serialize and deserialize. Reordering or inserting an element here means changing all
         // of them together.
         PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderResponseDto", INSTANCE, 9);
         // The true flag marks an element as optional. Here that applies to id, createdAt and
         // deviceId, which matches the bits left out of the 252 mask.
         descriptor.addElement("id", true);
         descriptor.addElement("createdAt", true);
         descriptor.addElement("orderNumber", false);
         descriptor.addElement("orderProcessId", false);
         descriptor.addElement("states", false);
         descriptor.addElement("customer", false);
         descriptor.addElement("items", false);
         descriptor.addElement("totalPriceWithTax", false);
         descriptor.addElement("deviceId", true);
         $$serialDesc = descriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer<?>[] childSerializers() {
         // Serializers are listed by element index. The three optional elements are wrapped with
         // getNullable, and the two lists use ArrayListSerializer over their element serializers.
         return new KSerializer[]{
            BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), StringSerializer.INSTANCE, StringSerializer.INSTANCE, new ArrayListSerializer<>(StringSerializer.INSTANCE), OrderServiceCustomerDto.Companion.serializer(), new ArrayListSerializer<>(OrderItemResponseSerializer.INSTANCE), LongSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
      }

      @Override
      public OrderResponseDto deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor descriptor = getDescriptor();
         CompositeDecoder input = decoder.beginStructure(descriptor);
         Long id = null;
         String createdAt;
         String orderNumber;
         String orderProcessId;
         List states;
         OrderServiceCustomerDto customer;
         List items;
         long totalPriceWithTax;
         String deviceId;
         int seen;
         // Formats that promise all elements in index order are read in one straight pass. Others
         // are read key by key in the loop below.
         if (input.decodeSequentially()) {
            id = input.decodeNullableSerializableElement(descriptor, 0, LongSerializer.INSTANCE, null);
            createdAt = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
            orderNumber = input.decodeStringElement(descriptor, 2);
            orderProcessId = input.decodeStringElement(descriptor, 3);
            states = input.decodeSerializableElement(descriptor, 4, new ArrayListSerializer<>(StringSerializer.INSTANCE), null);
            customer = input.decodeSerializableElement(descriptor, 5, OrderServiceCustomerDto.Companion.serializer(), null);
            items = input.decodeSerializableElement(descriptor, 6, new ArrayListSerializer<>(OrderItemResponseSerializer.INSTANCE), null);
            totalPriceWithTax = input.decodeLongElement(descriptor, 7);
            deviceId = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, null);
            // Every bit is set, so the required-field check passes and the constructor keeps all
            // three optional values exactly as decoded, including null.
            seen = Integer.MAX_VALUE;
         } else {
            // Each local starts at null or 0 so the constructor can be called even when an element
            // never appears. The bitmask alone decides whether that is an error.
            boolean reading = true;
            seen = 0;
            items = null;
            deviceId = null;
            customer = null;
            states = null;
            orderProcessId = null;
            totalPriceWithTax = 0L;
            createdAt = null;
            orderNumber = null;

            while (reading) {
               // Indices can arrive in any order. A repeated index simply decodes again, and the
               // earlier value is passed in as the previous value where the call accepts one.
               int index = input.decodeElementIndex(descriptor);
               switch (index) {
                  // -1 is the decoder's end-of-structure signal and ends the loop.
                  case -1:
                     reading = false;
                     break;
                  case 0:
                     id = input.decodeNullableSerializableElement(descriptor, 0, LongSerializer.INSTANCE, id);
                     seen |= 1;
                     break;
                  case 1:
                     createdAt = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, createdAt);
                     seen |= 2;
                     break;
                  case 2:
                     orderNumber = input.decodeStringElement(descriptor, 2);
                     seen |= 4;
                     break;
                  case 3:
                     orderProcessId = input.decodeStringElement(descriptor, 3);
                     seen |= 8;
                     break;
                  case 4:
                     states = input.decodeSerializableElement(descriptor, 4, new ArrayListSerializer<>(StringSerializer.INSTANCE), states);
                     seen |= 16;
                     break;
                  case 5:
                     customer = input.decodeSerializableElement(descriptor, 5, OrderServiceCustomerDto.Companion.serializer(), customer);
                     seen |= 32;
                     break;
                  case 6:
                     items = input.decodeSerializableElement(descriptor, 6, new ArrayListSerializer<>(OrderItemResponseSerializer.INSTANCE), items);
                     seen |= 64;
                     break;
                  case 7:
                     totalPriceWithTax = input.decodeLongElement(descriptor, 7);
                     seen |= 128;
                     break;
                  case 8:
                     deviceId = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, deviceId);
                     seen |= 256;
                     break;
                  // An index outside 0 to 8 cannot match the descriptor and aborts decoding with
                  // the offending index.
                  default:
                     throw new UnknownFieldException(index);
               }
            }
         }

         // endStructure has to run before construction, so the format can finish reading the
         // object even when the constructor then throws for a missing field. For example, reading
         // only orderNumber through totalPriceWithTax plus deviceId gives seen = 508, and 508 &
         // 252 = 252, so it passes.
         input.endStructure(descriptor);
         return new OrderResponseDto(seen, id, createdAt, orderNumber, orderProcessId, states, customer, items, totalPriceWithTax, deviceId);
      }

      @Override
      public KSerializer<?>[] typeParametersSerializers() {
         // OrderResponseDto has no type parameters, so the shared empty array is returned.
         return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return $$serialDesc;
      }

      @Override
      public void serialize(Encoder encoder, OrderResponseDto value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor descriptor = getDescriptor();
         CompositeEncoder output = encoder.beginStructure(descriptor);
         // Repeats the null checks on the renamed parameters that the element-writing code below
         // relies on.
         Intrinsics.checkNotNullParameter(value, "self");
         Intrinsics.checkNotNullParameter(output, "output");
         Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
         // A null optional is written only if the format asks for defaults to be encoded.
         // Otherwise it is left out, and decoding restores it as null through the constructor.
         if (!Intrinsics.areEqual(value.id, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
            output.encodeNullableSerializableElement(descriptor, 0, LongSerializer.INSTANCE, value.id);
         }

         if (!Intrinsics.areEqual(value.createdAt, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
            output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.createdAt);
         }

         // Required elements are always written in index order, whatever their value.
         output.encodeStringElement(descriptor, 2, value.orderNumber);
         output.encodeStringElement(descriptor, 3, value.orderProcessId);
         output.encodeSerializableElement(descriptor, 4, new ArrayListSerializer<>(StringSerializer.INSTANCE), value.states);
         output.encodeSerializableElement(descriptor, 5, OrderServiceCustomerDto.Companion.serializer(), value.customer);
         output.encodeSerializableElement(descriptor, 6, new ArrayListSerializer<>(OrderItemResponseSerializer.INSTANCE), value.items);
         output.encodeLongElement(descriptor, 7, value.totalPriceWithTax);
         if (!Intrinsics.areEqual(value.deviceId, null) || output.shouldEncodeElementDefault(descriptor, 8)) {
            output.encodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, value.deviceId);
         }

         // Closes the object only after all elements are written. Skipping it can leave the output
         // unfinished in formats that emit a closing token.
         output.endStructure(descriptor);
      }
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * Takes a placeholder marker argument that is ignored and builds the same empty companion as
       * the no-argument constructor.
       */
      public Companion(DefaultConstructorMarker marker) {
      }

      /**
       * Returns the same singleton every time, so callers never build their own codec.
       */
      public final KSerializer<OrderResponseDto> serializer() {
         return $serializer.INSTANCE;
      }
   }
}
