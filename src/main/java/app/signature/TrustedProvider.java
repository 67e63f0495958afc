/*
 * Immutable pair of a provider name and a flag that says whether the provider is trusted.
 */
package app.signature;

public class TrustedProvider {
    public final String name;
    public final boolean trusted;

    public TrustedProvider(String name, boolean trusted) {
        this.name = name;
        this.trusted = trusted;
    }
}
