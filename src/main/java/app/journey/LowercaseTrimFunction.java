/*
 * A Kotlin one-argument function object, shared through INSTANCE, that maps a string to its
 * lower-case form under the root locale with surrounding whitespace removed, e.g. "  Berlin Hbf "
 * becomes "berlin hbf".
 */
package app.journey;

import java.util.Locale;

/**
 * Lower-cases a string using the root locale and trims it.
 */
public final class LowercaseTrimFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final LowercaseTrimFunction INSTANCE = new LowercaseTrimFunction();

    public LowercaseTrimFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        // The argument must be a non-null String; anything else fails on the cast or on
        // toLowerCase.
        String s = (String) value;
        Locale locale = Locale.ROOT;
        String lowerCase = s.toLowerCase(locale);
        return kotlin.text.StringsKt.trim(lowerCase).toString();
    }
}
