package app.journey;

import java.util.Locale;

/**
 * Lower-cases a string using the root locale and trims it.
 */
public final class LowercaseTrimFunction extends dg.k_2 implements cg.l_2 {

    public static final LowercaseTrimFunction INSTANCE = new LowercaseTrimFunction();

    public LowercaseTrimFunction() {
        super(1);
    }

    @Override
    public Object o(Object value) {
        // The value must be a String. Anything else makes the cast fail.
        String s = (String) value;
        Locale locale = Locale.ROOT;
        // The root locale gives the same result whatever the device language is.
        String lowerCase = s.toLowerCase(locale);
        return kg.s_2.r0(lowerCase).toString();
    }
}
