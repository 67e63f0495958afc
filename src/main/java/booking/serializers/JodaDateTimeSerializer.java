/*
 * Serializes Joda DateTime values to and from a JSON string for kotlinx.serialization. Encoding
 * prints the full ISO-8601 form with milliseconds and zone offset. Decoding accepts a date alone
 * or a date with a time, using a parser built once in the static block. The descriptor names the
 * type "JodaDateTime" with primitive kind STRING.
 */
package booking.serializers;

import org.joda.time.format.ISODateTimeFormat;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class JodaDateTimeSerializer implements KSerializer {
    public static final JodaDateTimeSerializer INSTANCE = new JodaDateTimeSerializer();
    public static final SerialDescriptor DESCRIPTOR = SerialDescriptorsKt.PrimitiveSerialDescriptor("JodaDateTime", PrimitiveKind.STRING.INSTANCE);
    /**
     * dateOptionalTimeParser accepts a date alone or a date with a time, so the input read back
     * may be less precise than the output written.
     */
    public static final org.joda.time.format.DateTimeFormatter PARSER;

    static {
        org.joda.time.format.DateTimeFormatter dateTimeParser = ISODateTimeFormat.dateOptionalTimeParser();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dateTimeParser, "ISODateTimeFormat.dateOptionalTimeParser()");
        PARSER = dateTimeParser;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        // Any object that is not a DateTime fails here with a ClassCastException, before the null
        // checks run.
        org.joda.time.ReadableInstant dateTime = (org.joda.time.DateTime) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dateTime, "value");
        // ISODateTimeFormat.dateTime prints yyyy-MM-dd'T'HH:mm:ss.SSSZZ, so the string always
        // carries milliseconds and an offset.
        org.joda.time.format.DateTimeFormatter printer = ISODateTimeFormat.dateTime();
        String value;
        if (printer == null) {
            value = dateTime.toString();
        } else {
            value = printer.print(dateTime);
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "value.toString(ISODateTimeFormat.dateTime())");
        encoder.encodeString(value);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
        // Joda converts the parsed instant to the default time zone, so an offset in the input is
        // not kept on the result; unparseable text throws IllegalArgumentException.
        return PARSER.parseDateTime(decoder.decodeString());
    }
}
