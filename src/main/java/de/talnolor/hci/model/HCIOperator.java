/*
 * Read-only record of a name, a URL string and a nullable Integer icoX; it has no setters.
 */
package de.talnolor.hci.model;

public class HCIOperator {
    private String name;
    private String url;
    private Integer icoX;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Integer getIcoX() {
        return icoX;
    }
}
