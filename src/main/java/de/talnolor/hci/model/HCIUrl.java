/*
 * Wraps a single URL string, which can only be read through its getter.
 */
package de.talnolor.hci.model;

public class HCIUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
