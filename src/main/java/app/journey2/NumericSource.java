/*
 * Contract supplying a boxed Integer count and a double factor.
 */
package app.journey2;

public interface NumericSource {

    Integer getCount();

    double getFactor();
}
