/*
 * Holds one service offer as thirteen nullable fields and lets kotlinx.serialization write and
 * read it. The fields are strings, a Long price, a Boolean flag and three lists of requirement,
 * parameter and property objects. The nested $serializer builds one descriptor with thirteen
 * optional elements at fixed indices 0 to 12. serialize walks those indices through a
 * CompositeEncoder. deserialize gathers values into locals plus a bit mask, then hands them to the
 * mask constructor, which keeps only fields whose bit is set. equals, hashCode and toString each
 * cover all thirteen fields, and the Companion returns the single serializer instance.
 */
package de.talnolor.booking.service;

import strings.Joiner;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;


import kotlinx.serialization.internal.ArrayListSerializer;
import app.text.TextBuilders;

/**
 * Every field is final and nullable, so an instance cannot change after construction, and null
 * stands for "absent" throughout serialization, equality and hashing.
 */
@Serializable
public final class ServiceOfferDto {
  public final String id;
  public final String flow;
  public final String name;
  public final String description;
  public final String product;
  public final String provider;
  /**
   * Serialized at index 6 with a list serializer built from RequirementDto.Companion.serializer();
   * the two other lists use their element types' $serializer.INSTANCE directly.
   */
  public final List<RequirementDto> requirements;
  public final Long price;
  public final Boolean estimatedPrice;
  public final String currency;
  public final String context;
  public final List<ParameterDto> parameters;
  public final List<ServiceOfferPropertyDto> properties;
  /**
   * Static holder through which callers reach the serializer, via Companion.serializer().
   */
  public static final ServiceOfferDto.Companion Companion = new ServiceOfferDto.Companion(null);

  /**
   * Leaves every field null, which is the same state the mask constructor produces when seen is 0,
   * as for an empty encoded object.
   */
  public ServiceOfferDto() {
    this.id = null;
    this.flow = null;
    this.name = null;
    this.description = null;
    this.product = null;
    this.provider = null;
    this.requirements = null;
    this.price = null;
    this.estimatedPrice = null;
    this.currency = null;
    this.context = null;
    this.parameters = null;
    this.properties = null;
  }

  // Used by the serializer: each bit of seen marks a field that was present in the input.
  public ServiceOfferDto(
      int seen,
      String id,
      String flow,
      String name,
      String description,
      String product,
      String provider,
      List requirements,
      Long price,
      Boolean estimatedPrice,
      String currency,
      String context,
      List parameters,
      List properties
  ) {
    // No field is required.
    if ((seen & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
    // Bit n of seen belongs to descriptor index n, so id at index 0 tests 1 and properties at
    // index 12 tests 0x1000 (1 << 12); a clear bit forces the field to null whatever argument was
    // passed.
    if ((seen & 1) != 0) {
      this.id = id;
    } else {
      this.id = null;
    }
    if ((seen & 2) != 0) {
      this.flow = flow;
    } else {
      this.flow = null;
    }
    if ((seen & 4) != 0) {
      this.name = name;
    } else {
      this.name = null;
    }
    if ((seen & 8) != 0) {
      this.description = description;
    } else {
      this.description = null;
    }
    if ((seen & 0x10) != 0) {
      this.product = product;
    } else {
      this.product = null;
    }
    if ((seen & 0x20) != 0) {
      this.provider = provider;
    } else {
      this.provider = null;
    }
    if ((seen & 0x40) != 0) {
      this.requirements = requirements;
    } else {
      this.requirements = null;
    }
    if ((seen & 0x80) != 0) {
      this.price = price;
    } else {
      this.price = null;
    }
    if ((seen & 0x100) != 0) {
      this.estimatedPrice = estimatedPrice;
    } else {
      this.estimatedPrice = null;
    }
    if ((seen & 0x200) != 0) {
      this.currency = currency;
    } else {
      this.currency = null;
    }
    if ((seen & 0x400) != 0) {
      this.context = context;
    } else {
      this.context = null;
    }
    if ((seen & 0x800) != 0) {
      this.parameters = parameters;
    } else {
      this.parameters = null;
    }
    // Bits above 0x1000 are never tested, so the sequential decoder's Integer.MAX_VALUE, with all
    // bits set, simply keeps every decoded argument.
    if ((seen & 0x1000) != 0) {
      this.properties = properties;
    } else {
      this.properties = null;
    }
  }

  /**
   * Compares field by field in declaration order and stops at the first mismatch;
   * Intrinsics.areEqual treats two nulls as equal, and the lists are compared with List.equals, so
   * element order and each element's own equals decide.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ServiceOfferDto)) {
      return false;
    } else {
      ServiceOfferDto dto = (ServiceOfferDto) other;
      if (!Intrinsics.areEqual(this.id, dto.id)) {
        return false;
      } else if (!Intrinsics.areEqual(this.flow, dto.flow)) {
        return false;
      } else if (!Intrinsics.areEqual(this.name, dto.name)) {
        return false;
      } else if (!Intrinsics.areEqual(this.description, dto.description)) {
        return false;
      } else if (!Intrinsics.areEqual(this.product, dto.product)) {
        return false;
      } else if (!Intrinsics.areEqual(this.provider, dto.provider)) {
        return false;
      } else if (!Intrinsics.areEqual(this.requirements, dto.requirements)) {
        return false;
      } else if (!Intrinsics.areEqual(this.price, dto.price)) {
        return false;
      } else if (!Intrinsics.areEqual(this.estimatedPrice, dto.estimatedPrice)) {
        return false;
      } else if (!Intrinsics.areEqual(this.currency, dto.currency)) {
        return false;
      } else if (!Intrinsics.areEqual(this.context, dto.context)) {
        return false;
      } else if (!Intrinsics.areEqual(this.parameters, dto.parameters)) {
        return false;
      } else {
        // Reached only when the first twelve fields all matched.
        return
            Intrinsics.areEqual(this.properties, dto.properties);
      }
    }
  }

  /**
   * Folds the fields in declaration order with multiplier 31, counting a null field as 0, so an
   * instance with every field null hashes to 0; int overflow wraps silently. Two instances that
   * are equal always get the same value, because both methods read the same thirteen fields.
   */
  @Override
  public int hashCode() {
    String id = this.id;
    int result = (id != null ? id.hashCode() : 0) * 31;
    String flow = this.flow;
    result = (result + (flow != null ? flow.hashCode() : 0)) * 31;
    String name = this.name;
    result = (result + (name != null ? name.hashCode() : 0)) * 31;
    String description = this.description;
    result = (result + (description != null ? description.hashCode() : 0)) * 31;
    String product = this.product;
    result = (result + (product != null ? product.hashCode() : 0)) * 31;
    String provider = this.provider;
    result = (result + (provider != null ? provider.hashCode() : 0)) * 31;
    List<RequirementDto> requirements = this.requirements;
    result = (result + (requirements != null ? requirements.hashCode() : 0)) * 31;
    Long price = this.price;
    result = (result + (price != null ? price.hashCode() : 0)) * 31;
    Boolean estimatedPrice = this.estimatedPrice;
    result = (result + (estimatedPrice != null ? estimatedPrice.hashCode() : 0)) * 31;
    String currency = this.currency;
    result = (result + (currency != null ? currency.hashCode() : 0)) * 31;
    String context = this.context;
    result = (result + (context != null ? context.hashCode() : 0)) * 31;
    List<ParameterDto> parameters = this.parameters;
    result = (result + (parameters != null ? parameters.hashCode() : 0)) * 31;
    List<ServiceOfferPropertyDto> properties = this.properties;
    // The last field is added without a further multiply by 31, matching the fold used for the
    // other fields.
    return result + (properties != null ? properties.hashCode() : 0);
  }

  /**
   * Renders as "ServiceOfferDto(id=..., flow=..., ..., properties=...)". The builder carries every
   * field but properties, which goes to Joiner.join together with the closing parenthesis.
   */
  @Override
  public String toString() {
    return Joiner.join(TextBuilders.from("ServiceOfferDto(id=").append(this.id).append(", flow=").append(this.flow)
        .append(", name=").append(this.name).append(", description=").append(this.description)
        .append(", product=").append(this.product).append(", provider=").append(this.provider)
        .append(", requirements=").append(this.requirements).append(", price=").append(this.price)
        .append(", estimatedPrice=").append(this.estimatedPrice).append(", currency=").append(this.currency)
        .append(", context=").append(this.context).append(", parameters=").append(this.parameters)
        .append(", properties="), this.properties, ")");
  }

  /**
   * Singleton serializer. Its descriptor is built once in the static block and shared by
   * serialize, deserialize and getDescriptor, so element indices used in those methods must match
   * the order of the addElement calls.
   */
  public static final class $serializer implements GeneratedSerializer<ServiceOfferDto> {
    public static final ServiceOfferDto.$serializer INSTANCE = new ServiceOfferDto.$serializer();
    private static final SerialDescriptor serialDesc;

    static {
      // The serial name is the fully qualified class string, and the declared count of 13 must
      // equal the number of addElement calls below.
      PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.ServiceOfferDto", INSTANCE, 13);
      // The name is the key written to and read from the encoded form, and true marks the element
      // optional, so a missing key leaves the field null instead of failing.
      descriptor.addElement("id", true);
      descriptor.addElement("flow", true);
      descriptor.addElement("name", true);
      descriptor.addElement("description", true);
      descriptor.addElement("product", true);
      descriptor.addElement("provider", true);
      descriptor.addElement("requirements", true);
      descriptor.addElement("price", true);
      descriptor.addElement("estimatedPrice", true);
      descriptor.addElement("currency", true);
      descriptor.addElement("context", true);
      descriptor.addElement("parameters", true);
      descriptor.addElement("properties", true);
      serialDesc = descriptor;
    }

    private $serializer() {
    }

    /**
     * The three checkNotNullParameter calls on value, output and descriptor repeat for the write
     * step what the first two checked on entry.
     */
    @Override
    public void serialize(Encoder encoder, ServiceOfferDto value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor descriptor = serialDesc;
      // Opens the structure that endStructure closes at the end of this method; every element
      // write must happen between the two calls.
      CompositeEncoder output = encoder.beginStructure(descriptor);
      Intrinsics.checkNotNullParameter(value, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
      // A null field is skipped unless the format asks, through shouldEncodeElementDefault, for
      // default values to be written. This works because null is what the mask constructor assigns
      // to an absent field, so omitting it round-trips to the same object. For example, with id
      // null and defaults not requested, no "id" key appears in the output.
      if (!Intrinsics.areEqual(value.id, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.id);
      }
      if (!Intrinsics.areEqual(value.flow, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.flow);
      }
      if (!Intrinsics.areEqual(value.name, null) || output.shouldEncodeElementDefault(descriptor, 2)) {
        output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.name);
      }
      if (!Intrinsics.areEqual(value.description, null) || output.shouldEncodeElementDefault(descriptor, 3)) {
        output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.description);
      }
      if (!Intrinsics.areEqual(value.product, null) || output.shouldEncodeElementDefault(descriptor, 4)) {
        output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, value.product);
      }
      if (!Intrinsics.areEqual(value.provider, null) || output.shouldEncodeElementDefault(descriptor, 5)) {
        output.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, value.provider);
      }
      if (!Intrinsics.areEqual(value.requirements, null) || output.shouldEncodeElementDefault(descriptor, 6)) {
        // A fresh ArrayListSerializer wrapping the element serializer is built on every call. The same
        // construction appears in childSerializers and deserialize for indices 6, 11 and 12.
        output.encodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(RequirementDto.Companion.serializer()), value.requirements);
      }
      // Price travels as a Long through LongSerializer; no unit or scale is applied here.
      if (!Intrinsics.areEqual(value.price, null) || output.shouldEncodeElementDefault(descriptor, 7)) {
        output.encodeNullableSerializableElement(descriptor, 7, LongSerializer.INSTANCE, value.price);
      }
      if (!Intrinsics.areEqual(value.estimatedPrice, null) || output.shouldEncodeElementDefault(descriptor, 8)) {
        output.encodeNullableSerializableElement(descriptor, 8, BooleanSerializer.INSTANCE, value.estimatedPrice);
      }
      if (!Intrinsics.areEqual(value.currency, null) || output.shouldEncodeElementDefault(descriptor, 9)) {
        output.encodeNullableSerializableElement(descriptor, 9, StringSerializer.INSTANCE, value.currency);
      }
      if (!Intrinsics.areEqual(value.context, null) || output.shouldEncodeElementDefault(descriptor, 10)) {
        output.encodeNullableSerializableElement(descriptor, 10, StringSerializer.INSTANCE, value.context);
      }
      if (!Intrinsics.areEqual(value.parameters, null) || output.shouldEncodeElementDefault(descriptor, 11)) {
        output.encodeNullableSerializableElement(descriptor, 11, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), value.parameters);
      }
      if (!Intrinsics.areEqual(value.properties, null) || output.shouldEncodeElementDefault(descriptor, 12)) {
        output.encodeNullableSerializableElement(descriptor, 12, new ArrayListSerializer<>(ServiceOfferPropertyDto.$serializer.INSTANCE), value.properties);
      }
      output.endStructure(descriptor);
    }

    /**
     * Empty because ServiceOfferDto has no type parameters.
     */
    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    /**
     * Returns one serializer per descriptor index, in index order, each wrapped with getNullable
     * because every element may be null. Slots 6, 11 and 12 must stay consistent with the list
     * serializers used in serialize and deserialize.
     */
    @Override
    public KSerializer<?>[] childSerializers() {
      KSerializer[] serializers = new KSerializer[13];
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[1] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[2] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[3] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[4] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[5] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[6] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(RequirementDto.Companion.serializer()));
      serializers[7] = BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE);
      serializers[8] = BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE);
      serializers[9] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[10] = BuiltinSerializersKt.getNullable(stringSerializer);
      serializers[11] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE));
      serializers[12] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(ServiceOfferPropertyDto.$serializer.INSTANCE));
      return serializers;
    }

    /**
     * Takes one of two paths depending on the decoder. In the indexed loop, keys may arrive in any
     * order or not at all. In the sequential branch, every index is read once in order. Both paths
     * end in the mask constructor.
     */
    @Override
    public ServiceOfferDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = serialDesc;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      List properties;
      int seen;
      List requirements;
      Long price;
      String currency;
      Boolean estimatedPrice;
      List parameters;
      String provider;
      String description;
      String product;
      String name;
      String flow;
      String id;
      String context;
      // decodeSequentially is true only for formats that promise every element in declaration
      // order, letting the loop over decodeElementIndex be skipped.
      if (!input.decodeSequentially()) {
        // Start with every field null and seen at 0, so any key that never arrives stays null in
        // the built object.
        properties = null;
        id = null;
        flow = null;
        context = null;
        estimatedPrice = null;
        price = null;
        requirements = null;
        product = null;
        currency = null;
        provider = null;
        description = null;
        name = null;
        parameters = null;
        seen = 0;
        loop:
        while (true) {
          // Returns the descriptor index of the next key present in the input, or -1 once the
          // structure is exhausted.
          int index = input.decodeElementIndex(descriptor);
          switch (index) {
            case -1:
              break loop;
            case 0:
              // The value already held is passed as the previous value, and the bit is set even
              // when the decoded value is null; a repeated key is decoded again and replaces what
              // the local held.
              id = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, id);
              seen |= 1;
              break;
            case 1:
              flow = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, flow);
              seen |= 2;
              break;
            case 2:
              name = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, name);
              seen |= 4;
              break;
            case 3:
              description = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, description);
              seen |= 8;
              break;
            case 4:
              product = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, product);
              seen |= 0x10;
              break;
            case 5:
              provider = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, provider);
              seen |= 0x20;
              break;
            case 6:
              requirements = input.decodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(RequirementDto.Companion.serializer()), requirements);
              seen |= 0x40;
              break;
            case 7:
              price = input.decodeNullableSerializableElement(descriptor, 7, LongSerializer.INSTANCE, price);
              seen |= 0x80;
              break;
            case 8:
              estimatedPrice = input.decodeNullableSerializableElement(descriptor, 8, BooleanSerializer.INSTANCE, estimatedPrice);
              seen |= 0x100;
              break;
            case 9:
              currency = input.decodeNullableSerializableElement(descriptor, 9, StringSerializer.INSTANCE, currency);
              seen |= 0x200;
              break;
            case 10:
              context = input.decodeNullableSerializableElement(descriptor, 10, StringSerializer.INSTANCE, context);
              seen |= 0x400;
              break;
            case 11:
              parameters = input.decodeNullableSerializableElement(descriptor, 11, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), parameters);
              seen |= 0x800;
              break;
            case 12:
              properties = input.decodeNullableSerializableElement(descriptor, 12, new ArrayListSerializer<>(ServiceOfferPropertyDto.$serializer.INSTANCE),
                  properties);
              seen |= 0x1000;
              break;
            default:
              // An index outside 0 to 12 aborts decoding with UnknownFieldException carrying that
              // index.
              throw new UnknownFieldException(index);
          }
        }
      } else {
        // Sequential decoding reads every element in declaration order.
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        id = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
        flow = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
        name = input.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
        description = input.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
        product = input.decodeNullableSerializableElement(descriptor, 4, stringSerializer, null);
        provider = input.decodeNullableSerializableElement(descriptor, 5, stringSerializer, null);
        requirements = input.decodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(RequirementDto.Companion.serializer()), null);
        price = input.decodeNullableSerializableElement(descriptor, 7, LongSerializer.INSTANCE, null);
        estimatedPrice = input.decodeNullableSerializableElement(descriptor, 8, BooleanSerializer.INSTANCE, null);
        currency = input.decodeNullableSerializableElement(descriptor, 9, stringSerializer, null);
        context = input.decodeNullableSerializableElement(descriptor, 10, stringSerializer, null);
        parameters = input.decodeNullableSerializableElement(descriptor, 11, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), null);
        properties = input.decodeNullableSerializableElement(descriptor, 12, new ArrayListSerializer<>(ServiceOfferPropertyDto.$serializer.INSTANCE), null);
        // Every bit set marks all thirteen fields as present, so the constructor keeps the values
        // just read, including explicit nulls.
        seen = Integer.MAX_VALUE;
      }
      // Closes the structure opened by beginStructure; it must run before the object is built, in
      // both branches.
      input.endStructure(descriptor);
      return new ServiceOfferDto(seen, id, flow, name, description, product, provider, requirements, price, estimatedPrice, currency, context, parameters, properties);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }

    /**
     * Returns the same singleton each call, so every use shares one descriptor.
     */
    public final KSerializer<ServiceOfferDto> serializer() {
      return ServiceOfferDto.$serializer.INSTANCE;
    }
  }
}
