package de.talnolor.data.request.options.model;

/**
 * Ties something to the value of another option: it applies only while the option named
 * option has the value value.
 */
public class RequestOptionConstraint {

    private String option;

    private Object value;

    public String getOption() {
        return option;
    }

    public Object getValue() {
        return value;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
