/*
 * Holds a group's id, name and icoX. Only id has a setter, so name and icoX can only be read
 * through this class.
 */
package de.talnolor.hci.model;

public class HCIEventGroup {
    private String id;
    private String name;
    private Integer icoX;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Integer getIcoX() {
        return icoX;
    }
}
