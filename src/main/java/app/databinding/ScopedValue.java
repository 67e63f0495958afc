package app.databinding;

import java.util.HashSet;

/**
 * Wrapper-Klasse, die ihren Wert für jeden Scope höchstens einmal herausgibt.
 */
public final class ScopedValue<T> {

    public final T value;
    public final HashSet<String> claimedScopes;

    public ScopedValue(T value) {
        this.value = value;
        this.claimedScopes = new HashSet<>();
    }

    /** Liefert den enthaltenen Wert, wenn er für den gegebenen Scope noch nicht geliefert wurde. */
    public final T claim(String scope) {
        // Returns the value at most once per scope string. Null is returned both for a repeated
        // scope and when the wrapped value itself is null.
        if (claimedScopes.contains(scope)) {
            // Wurde für diesen Scope schon geliefert.
            return null;
        }
        claimedScopes.add(scope);
        return value;
    }
}
