/*
 * UI definition for a single request option: it names the option by key, the widget kind used to
 * show it, optional per-value descriptions, and whether the option name is hidden. It reports type
 * OPTION, and its active state comes from the request parameters for that key, which is what
 * OptionUiGroup combines to decide whether a whole group is active.
 */
package de.talnolor.data.request.options.ui;

import app.request.RequestParams;

import app.annotations.VersionRange;

public class OptionUiElement extends OptionUiDefinition {

    public enum UiElement {
        CHECKBOX, MENU, SLIDER, TIMEPICKER, TEXT, RADIO;
    }

    @VersionRange("option")
    private String optionKey;
    private String[] valueDescriptions;
    @VersionRange("gui")
    private UiElement uiElement;
    private boolean hideOptionName;

    public String getOptionKey() {
        return optionKey;
    }

    @Override
    public Type getType() {
        return Type.OPTION;
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    public String[] getValueDescriptions() {
        return valueDescriptions;
    }

    /**
     * Asks the request parameters whether the option under this key is active.
     */
    @Override
    public boolean isActive(RequestParams params) {
        return params.isOptionActive(optionKey);
    }

    public boolean isHideOptionName() {
        return hideOptionName;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public void setUiElement(UiElement uiElement) {
        this.uiElement = uiElement;
    }

    public void setValueDescriptions(String[] valueDescriptions) {
        this.valueDescriptions = valueDescriptions;
    }
}
