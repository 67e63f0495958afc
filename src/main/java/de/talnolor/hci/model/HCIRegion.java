/*
 * Read-only region record: a name string and a nullable Integer extId.
 */
package de.talnolor.hci.model;

public class HCIRegion {
    private String name;
    private Integer extId;

    public String getName() {
        return name;
    }

    public Integer getExtId() {
        return extId;
    }
}
