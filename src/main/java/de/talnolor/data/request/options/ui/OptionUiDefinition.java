package de.talnolor.data.request.options.ui;

import java.util.ArrayList;
import java.util.List;

import app.request.RequestParams;
import de.talnolor.data.request.options.model.RequestOptionConstraint;

/**
 * An entry of the request options screen, read from the options configuration: its name and
 * icon resources, its tooltips, how its summary is described and when it is shown.
 */
public class OptionUiDefinition {

    /**
     * What the entry stands for: a single option, a group of entries, or one of the entries with
     * a view of their own.
     */
    public enum Type {
        OPTION, GROUP, PRODUCTS, VIA, ANTI_VIA, LINE_FILTER, DIRECTION;
    }

    /**
     * How the summary text of the entry is built.
     */
    public enum DescriptionProviderType {
        EMPTY, PRODUCTS, DURATION;
    }

    private Type type;
    private String nameId;
    private String iconId;
    private String url;
    private boolean addDividers;
    private DescriptionProviderType descriptionProvider;
    private List<OptionsTooltip> tooltips = new ArrayList<>();
    /**
     * The entry is shown only while this option has this value; without it, it is always shown.
     */
    private RequestOptionConstraint constraint;
    /** When set, the entry is disabled while inactive instead of being hidden by its constraint. */
    private boolean constraintDisablesOption;

    public Type getType() {
        return type;
    }

    public String getNameId() {
        return nameId;
    }

    public String getIconId() {
        return iconId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAddDividers() {
        return addDividers;
    }

    public DescriptionProviderType getDescriptionProvider() {
        return descriptionProvider;
    }

    public List<OptionsTooltip> getTooltips() {
        return tooltips != null ? tooltips : new ArrayList<OptionsTooltip>();
    }

    /**
     * An entry without an option of its own is always active.
     */
    public boolean isActive(RequestParams params) {
        return true;
    }

    public boolean isConstraintDisablesOption() {
        return constraintDisablesOption;
    }

    public boolean isVisible(RequestParams params) {
        if (constraint == null) {
            return true;
        }
        Object value = params.getOptionOrDefault(constraint.getOption());
        return value != null && value.equals(constraint.getValue());
    }
}
