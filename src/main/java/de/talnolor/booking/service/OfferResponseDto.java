/*
 * Holds an offers response made of three optional values (an id, an expiry string and a list of
 * OfferDto) and serializes it with kotlinx.serialization. The nested $serializer describes the
 * elements under the keys id, expires and offers. It writes each one only when it is non-null or
 * the format asks for defaults, and it reads them back in any order while recording in a bit mask
 * which keys it saw. The mask-taking constructor turns that record into fields and leaves unseen
 * ones null; equals, hashCode and toString cover the same three fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import app.core.ListFormatter;


import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@Serializable
public final class OfferResponseDto {
  public static final Companion Companion = new Companion(null);
  /**
   * Every field is public, final and nullable. Null is also the value both constructors use when a
   * value is absent.
   */
  public final String id;

  public final String expires;

  public final List<OfferDto> offers;

  /**
   * Gives an instance with all three fields null, which the serializer then omits unless the
   * format encodes defaults.
   */
  public OfferResponseDto() {
    this.id = null;
    this.expires = null;
    this.offers = null;
  }

  // Used by the serializer; seenMask holds one bit per decoded element.
  public OfferResponseDto(int seenMask, String id, String expires, List offers) {
    if ((seenMask & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
      throw null;
    }
    // Bit 1 marks id, 2 marks expires and 4 marks offers. With mask 5 (binary 101), id and offers
    // take the decoded values and expires stays null.
    if ((seenMask & 1) != 0) {
      this.id = id;
    } else {
      this.id = null;
    }
    if ((seenMask & 2) != 0) {
      this.expires = expires;
    } else {
      this.expires = null;
    }
    if ((seenMask & 4) != 0) {
      this.offers = offers;
    } else {
      this.offers = null;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker accessibilityHelper) {
      this();
    }

    public final KSerializer<OfferResponseDto> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<OfferResponseDto> {
    public static final $serializer INSTANCE = new $serializer();
    /**
     * Built once in the static block. The element order there fixes indices 0, 1 and 2, which
     * serialize, deserialize and the mask bits all rely on.
     */
    private static final SerialDescriptor serialDesc;

    static {
      PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor =
              new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OfferResponseDto", INSTANCE, 3);
      // Passing true marks each element optional, so input that lacks it still decodes.
      pluginGeneratedSerialDescriptor.addElement("id", true);
      pluginGeneratedSerialDescriptor.addElement("expires", true);
      pluginGeneratedSerialDescriptor.addElement("offers", true);
      serialDesc = pluginGeneratedSerialDescriptor;
    }

    private $serializer() {
    }

    @Override
    public void serialize(Encoder encoder, OfferResponseDto obj) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(obj, "value");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
      Intrinsics.checkNotNullParameter(obj, "self");
      Intrinsics.checkNotNullParameter(beginStructure, "output");
      Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
      // An element is skipped when it equals the null default, unless shouldEncodeElementDefault
      // says the format wants defaults written. So an instance with only id set writes just the id
      // element when defaults are not requested.
      if (!Intrinsics.areEqual(obj.id, null) || beginStructure.shouldEncodeElementDefault(serialDescriptor, 0)) {
        beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, obj.id);
      }
      if (!Intrinsics.areEqual(obj.expires, null) || beginStructure.shouldEncodeElementDefault(serialDescriptor, 1)) {
        beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, obj.expires);
      }
      if (!Intrinsics.areEqual(obj.offers, null) || beginStructure.shouldEncodeElementDefault(serialDescriptor, 2)) {
        // Offers are written with an ArrayListSerializer over OfferDto's serializer, and
        // encodeNullableSerializableElement handles the null case.
        beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(OfferDto.$serializer.INSTANCE), obj.offers);
      }
      beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Element serializers in descriptor order, each wrapped as nullable to match the nullable
      // fields.
      KSerializer[] kSerializerArr = new KSerializer[3];
      kSerializerArr[0] = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
      kSerializerArr[1] = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
      kSerializerArr[2] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(OfferDto.$serializer.INSTANCE));
      return kSerializerArr;
    }

    @Override
    public OfferResponseDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor serialDescriptor = serialDesc;
      CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
      String id = null;
      String expires;
      List<OfferDto> list;
      int seenMask;
      // In indexed mode the decoder returns element indices in input order until -1. Each decoded
      // element sets its mask bit, and a repeated key decodes again with the earlier value passed
      // in as the previous value.
      if (!beginStructure.decodeSequentially()) {
        expires = null;
        list = null;
        seenMask = 0;
        while (true) {
          int index = beginStructure.decodeElementIndex(serialDescriptor);
          if (index == -1) {
            break;
          } else if (index == 0) {
            id = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, id);
            seenMask |= 1;
          } else if (index == 1) {
            expires = beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, expires);
            seenMask |= 2;
          } else if (index == 2) {
            list = beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, BuiltinSerializersKt.ListSerializer(OfferDto.$serializer.INSTANCE), list);
            seenMask |= 4;
          } else {
            // Any index outside 0 to 2 throws UnknownFieldException.
            throw new UnknownFieldException(index);
          }
        }
      } else {
        // Sequential mode reads all three elements in descriptor order. Integer.MAX_VALUE sets
        // every bit, so the constructor keeps each decoded value.
        id = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
        expires = beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, null);
        list = beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, BuiltinSerializersKt.ListSerializer(OfferDto.$serializer.INSTANCE), null);
        seenMask = Integer.MAX_VALUE;
      }
      beginStructure.endStructure(serialDescriptor);
      // The mask, not the values, decides which fields are assigned: an element decoded as null
      // still sets its bit and yields null.
      return new OfferResponseDto(seenMask, id, expires, list);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }
  }

  @Override // java.lang.Object
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof OfferResponseDto) {
        OfferResponseDto offerResponseDto = (OfferResponseDto) obj;
        // Intrinsics.areEqual compares null-safely, so two instances with all fields null are
        // equal. Offers compare through List.equals, element by element.
        if (Intrinsics.areEqual(this.id, offerResponseDto.id) && Intrinsics.areEqual(this.expires, offerResponseDto.expires) && Intrinsics.areEqual(this.offers, offerResponseDto.offers)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override // java.lang.Object
  public int hashCode() {
    String str = this.id;
    int i = 0;
    // Combines the fields with the multiplier 31, counting null as 0. For example, id "a" (hash
    // 97) with the other fields null gives (97 * 31 + 0) * 31 + 0 = 93217.
    int hashCode = (str != null ? str.hashCode() : 0) * 31;
    String str2 = this.expires;
    int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
    List<OfferDto> list = this.offers;
    if (list != null) {
      i = list.hashCode();
    }
    return hashCode2 + i;
  }

  @Override // java.lang.Object
  public String toString() {
    // Starts from the class-name prefix and appends id and expires. It then passes the builder,
    // the offers list and the closing parenthesis to ListFormatter.format and returns its result.
    StringBuilder sb2 = TextBuilders.from("OfferResponseDto(id=");
    sb2.append(this.id);
    sb2.append(", expires=");
    sb2.append(this.expires);
    sb2.append(", offers=");
    return ListFormatter.format(sb2, this.offers, ")");
  }
}
