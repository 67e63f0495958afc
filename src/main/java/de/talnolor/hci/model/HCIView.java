/*
 * View record of an id, an index, a name, a tile and an HCICoordType; id and type have setters,
 * while index, name and tile are read-only.
 */
package de.talnolor.hci.model;

public class HCIView {
    private String id;
    private Integer index;
    private String name;
    private String tile;
    private HCICoordType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getTile() {
        return tile;
    }

    public HCICoordType getType() {
        return type;
    }

    public void setType(HCICoordType type) {
        this.type = type;
    }
}
