/*
 * Base model for one request option: a key, a default value, an optional constraint, and flags for
 * enabled and persist-default. Subclasses decide through checkValue which values are valid and may
 * report themselves as an enum.
 */
package de.talnolor.data.request.options.model;

public abstract class RequestOption<T> {

    private String key;

    private T defaultValue;

    private RequestOptionConstraint constraint;

    /**
     * Options start enabled; RequestOptionMap.optimize removes any option whose flag is false.
     */
    private boolean enabled = true;

    /**
     * Whether the default value of this option should be persisted.
     */
    private boolean persistDefault;

    public RequestOption() {
    }

    public abstract boolean checkValue(Object value);

    public RequestOptionConstraint getConstraint() {
        return constraint;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public String getKey() {
        return key;
    }

    /**
     * False here; EnumerableRequestOption overrides it to return true when it has values.
     */
    public boolean isEnum() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }
    
    public boolean isPersistDefault() {
        return persistDefault;
    }

    public void setConstraint(RequestOptionConstraint constraint) {
        this.constraint = constraint;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPersistDefault(boolean persistDefault) {
        this.persistDefault = persistDefault;
    }
}
