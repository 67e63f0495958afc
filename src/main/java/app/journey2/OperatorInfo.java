/*
 * Contract for a transport operator with a code and a name.
 */
package app.journey2;

public interface OperatorInfo {
    String getOperatorCode();

    String getName();
}
