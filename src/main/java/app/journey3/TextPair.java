/*
 * Holds two mutable strings, with equality and hash codes over both, both null-safe. getLabel
 * shows the second string and toString the first, with "" for null.
 */
package app.journey3;

import app.journey2.LabelSource;
import kotlin.jvm.internal.Intrinsics;

public final class TextPair implements LabelSource {

    public String first;
    public String second;

    public TextPair(final String first0,
                    final String second0) {
        this.first = first0;
        this.second = second0;
    }

    @Override
    public String getLabel() {
        return second;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Intrinsics.areEqual compares null-safely, so two pairs with null fields in the same
        // places are equal.
        return obj instanceof TextPair
                && Intrinsics.areEqual(first, ((TextPair) obj).first)
                && Intrinsics.areEqual(second, ((TextPair) obj).second);
    }

    @Override
    public int hashCode() {
        int result = first == null ? 0 : first.hashCode();
        // Combines both hashes with 31, in line with equals; a null field counts as 0.
        result = 31 * result + (second == null ? 0 : second.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return this.first == null ? "" : this.first;
    }

}
