/*
 * Contract for an item exposing a key, an integer type, a symbol and a name.
 */
package app.journey2;

public interface Identifier {
    String getKey();

    int getType();

    String getSymbol();

    String getName();
}
