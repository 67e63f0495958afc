package de.talnolor.data.request.options.model;

/**
 * A number option: one of a list of values, or any value from minValue to maxValue in steps of
 * step.
 */
public class IntRequestOption extends EnumerableRequestOption<Integer> {

    private Integer minValue;

    private Integer maxValue;

    private Integer step;

    /**
     * Numbers outside the bounds are refused; a listed value must be one of the list.
     */
    @Override
    public boolean checkValue(Object value) {
        if (!(value instanceof Integer)) {
            return false;
        }
        int number = (Integer) value;
        if (minValue != null && number < minValue || maxValue != null && number > maxValue) {
            return false;
        }
        return super.checkValue(value);
    }

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getStep() {
        return step;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setStep(Integer step) {
        this.step = step;
    }
}
