package de.talnolor.data.request.connection.groups;

/**
 * A toggle of the connection group selection. A connection group belongs to it when bit
 * bitIndex of the group's selection mask is set.
 */
public class SelectionGroupConfiguration {

    private int bitIndex;
    private String name;
    private String nameId;
    private String icon;

    public int getBitIndex() {
        return bitIndex;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the id of the string resource naming the selection, or null
     */
    public String getNameId() {
        return nameId;
    }

    public String getIcon() {
        return icon;
    }

    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
