/*
 * Holds a graph's id, index and name. Only id can be set, and index stays null unless filled.
 */
package de.talnolor.hci.model;

public class HCIGraph {
    private String id;
    private Integer index;
    private String name;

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
}
