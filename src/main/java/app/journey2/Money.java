/*
 * Contract for a price: currency, whole and fractional parts, label and formatted text.
 */
package app.journey2;

public interface Money {
    String getCurrency();

    int getWhole();

    int getFraction();

    String getLabel();

    String getFormatted();
}
