package de.talnolor.data.request.options.model;

/**
 * A text option, optionally limited to a list of values.
 */
public class StringRequestOption extends EnumerableRequestOption<String> {

    @Override
    public boolean checkValue(Object value) {
        return value instanceof String && super.checkValue(value);
    }
}
