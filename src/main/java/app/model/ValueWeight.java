/*
 * Holds an optional count and a factor. The no-argument constructor leaves count null and sets the
 * factor to -1, while the two-argument constructor stores both values as given.
 */
package app.model;

import app.journey2.NumericSource;

public class ValueWeight implements NumericSource {

    public Integer count;
    public double value;

    public ValueWeight() {
        super();
        this.value = -1;
    }

    public ValueWeight(Integer count, double value) {
        this.count = count;
        this.value = value;
    }

    @Override
    public Integer getCount() {
        return count;
    }

    @Override
    public double getFactor() {
        return value;
    }
}
