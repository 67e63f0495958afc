package de.talnolor.data.request.options.model;

/**
 * An option that is switched on or off.
 */
public class BoolRequestOption extends RequestOption<Boolean> {

    @Override
    public boolean checkValue(Object value) {
        return value instanceof Boolean;
    }
}
