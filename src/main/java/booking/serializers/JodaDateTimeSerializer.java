package booking.serializers;

import fh.i_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Writes a date-time as one string value and reads it back through PARSER.
 */
public final class JodaDateTimeSerializer implements KSerializer {
    public static final JodaDateTimeSerializer INSTANCE = new JodaDateTimeSerializer();
    public static final SerialDescriptor DESCRIPTOR = vg.g_2.a("JodaDateTime", vg.d_2.i_2.a);
    public static final fh.b_2 PARSER;

    static {
        fh.b_2 dateTimeParser = i_2.f0;
        t7.b_2.f(dateTimeParser, "ISODateTimeFormat.dateOptionalTimeParser()");
        PARSER = dateTimeParser;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        ch.a_2 dateTime = (bh.a_2) obj;
        t7.b_2.g(encoder, "encoder");
        t7.b_2.g(dateTime, "value");
        fh.b_2 printer = i_2.E;
        String value;
        // With no printer, the value's own toString() is written, so the output format then
        // depends on that method.
        if (printer == null) {
            value = dateTime.toString();
        } else {
            value = printer.c(dateTime);
        }
        t7.b_2.f(value, "value.toString(ISODateTimeFormat.dateTime())");
        encoder.E(value);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        t7.b_2.g(decoder, "decoder");
        // Whatever PARSER throws for unparseable text propagates; nothing is caught here.
        return PARSER.b(decoder.D());
    }
}
