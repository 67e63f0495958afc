/*
 * Read-only set of five Integer values. Each is boxed and null when the data omits it, so unboxing
 * cnt, ont or cncl into an int throws NullPointerException.
 */
package de.talnolor.hci.model;

public class HCIProductStatus {
    private Integer cnt;
    private Integer ont;
    private Integer cncl;
    private Integer rtIcoX;
    private Integer himIcoX;

    public Integer getCnt() {
        return cnt;
    }

    public Integer getOnt() {
        return ont;
    }

    public Integer getCncl() {
        return cncl;
    }

    public Integer getRtIcoX() {
        return rtIcoX;
    }

    public Integer getHimIcoX() {
        return himIcoX;
    }
}
