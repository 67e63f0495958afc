/*
 * Request option whose allowed values can be limited to a fixed array; it counts as an enum only
 * when that array is non-empty.
 */
package de.talnolor.data.request.options.model;

public class EnumerableRequestOption<T> extends RequestOption<T> {
    private T[] values;

    /**
     * Without a value list any value passes; otherwise the value must equal one entry by that
     * entry's equals.
     */
    @Override
    public boolean checkValue(Object value) {
        if (!this.isEnum())
            return true;

        for (Object v : values) {
            if (v.equals(value))
                return true;
        }

        return false;
    }

    public T[] getValues() {
        return values;
    }

    @Override
    public boolean isEnum() {
        return values != null && values.length > 0;
    }

    public void setValues(T[] values) {
        this.values = values;
    }

    /**
     * Index of the first equal entry, or -1 for null, no match or no value list; values {A,B,C}
     * with B give 1.
     */
    public int getValueOrdinal(T value) {
        if (!this.isEnum() || value == null)
            return -1;
        
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value))
                return i;
        }
        
        return -1;
    }
}
