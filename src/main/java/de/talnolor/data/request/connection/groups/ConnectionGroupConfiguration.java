package de.talnolor.data.request.connection.groups;

import java.util.Collections;
import java.util.List;

/**
 * The representation of a connection group, its id, name and associated request ids.
 */
public class ConnectionGroupConfiguration {

    private List<String> requestIds;
    private String id;
    private String name;
    private int selectionMask;
    private boolean autoShow;
    private String icon;
    private boolean scrollable;
    private List<ConnectionSortMode> availableSortModes;
    /**
     * The default sort mode to be used
     */
    private ConnectionSortMode initialSortMode;

    /**
     * Returns an empty list if no sort modes are present.
     *
     * @return all sort modes for this connection group.
     */
    public List<ConnectionSortMode> getAvailableSortModes() {
        // An immutable empty list is returned instead of null, so callers can iterate without a
        // null check, but they cannot add to it.
        if (availableSortModes == null) {
            return Collections.emptyList();
        }
        // This is the list passed to the setter, not a copy, so changes to it are seen here.
        return availableSortModes;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public ConnectionSortMode getInitialSortMode() {
        return initialSortMode;
    }

    public String getName() {
        return name;
    }

    /**
     * The name id has the following format: "haf_group_${ID}".
     *
     * @return the name id
     */
    public String getNameId() {
        // A null id gives "haf_group_null"; an id of "local" gives "haf_group_local".
        return "haf_group_" + this.id;
    }

    /**
     * This may be null if setRequestIds was never called; unlike the sort modes, there is no empty
     * fallback.
     */
    public List<String> getRequestIds() {
        return requestIds;
    }

    /**
     * This defaults to 0 when it was never set.
     */
    public int getSelectionMask() {
        return selectionMask;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setAvailableSortModes(List<ConnectionSortMode> availableSortModes) {
        this.availableSortModes = availableSortModes;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitialSortMode(ConnectionSortMode initialSortMode) {
        this.initialSortMode = initialSortMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestIds(List<String> requestIds) {
        this.requestIds = requestIds;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSelectionMask(int selectionMask) {
        this.selectionMask = selectionMask;
    }
}
