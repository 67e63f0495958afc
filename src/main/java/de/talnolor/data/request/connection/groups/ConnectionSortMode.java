package de.talnolor.data.request.connection.groups;

import java.util.Locale;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A sort order offered for the connections of a group, with its name and icon.
 */
public class ConnectionSortMode {

    private TalnolorDataTypes.ConnectionSortType type;
    private String name;
    private String icon;

    public ConnectionSortMode(TalnolorDataTypes.ConnectionSortType type) {
        this(type, null, null);
    }

    public ConnectionSortMode(TalnolorDataTypes.ConnectionSortType type, String name, String icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public TalnolorDataTypes.ConnectionSortType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The name id has the format "haf_conn_sortmode_${type}", e.g. "haf_conn_sortmode_time_auto".
     *
     * @return the name id
     */
    public String getNameId() {
        return "haf_conn_sortmode_" + String.valueOf(type).toLowerCase(Locale.ROOT);
    }
}
