package de.talnolor.data.request.events;

import de.talnolor.proguard.KeepFields;

/**
 * An event category to filter events by, with its name and icon.
 */
@KeepFields
public class EventGroup {

    private String id;
    private String name;
    /**
     * name of the icon resource
     */
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
