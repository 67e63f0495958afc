/*
 * Contract for any object that hands out its content as a String.
 */
package app.journey2;

public interface DataHolder {
    String getData();
}
