/*
 * UI definition that nests other definitions, single elements or further groups, under a group
 * type that starts as INLINE, with an optional tracking key and a flag for hiding option
 * descriptions. It reports type GROUP.
 */
package de.talnolor.data.request.options.ui;

import app.request.RequestParams;

import app.annotations.VersionRange;

import java.util.ArrayList;
import java.util.List;

public class OptionUiGroup extends OptionUiDefinition {
    public enum GroupType {
        INLINE, FRAME, SUBSCREEN;
    }

    @VersionRange("gui")
    private GroupType groupType = GroupType.INLINE;
    private String trackingKey;
    private List<OptionUiDefinition> children = new ArrayList<>();

    private boolean hideOptionDescription;

    public List<OptionUiDefinition> getChildren() {
        return children;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    @Override
    public Type getType() {
        return Type.GROUP;
    }

    /**
     * Active as soon as any child is active, checked recursively through nested groups; an empty
     * group is never active, and children {inactive, active} give true.
     */
    @Override
    public boolean isActive(RequestParams params) {
        for (OptionUiDefinition d : this.children) {
            if (d.isActive(params))
                return true;
        }

        return false;
    }

    public boolean isHideOptionDescription() {
        return hideOptionDescription;
    }

    public void setChildren(List<OptionUiDefinition> children) {
        this.children = children;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
    }
}
