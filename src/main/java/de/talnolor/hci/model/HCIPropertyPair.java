/*
 * Key-value string pair: the key k is read-only, while the value v can be replaced with setV.
 */
package de.talnolor.hci.model;

public class HCIPropertyPair {
    private String k;
    private String v;

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
