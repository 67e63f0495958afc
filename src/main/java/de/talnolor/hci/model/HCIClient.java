/*
 * Model built through setters; id, type and pos are typed values, the rest are plain strings plus
 * one integer.
 */
package de.talnolor.hci.model;

public class HCIClient {
    private HCIClientId id;
    private String l;
    private String name;
    private String os;
    private String res;
    private HCIClientType type;
    private String ua;
    private HCICoord pos;
    private Integer v;

    public HCIClientId getId() {
        return id;
    }

    public void setId(HCIClientId id) {
        this.id = id;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    /**
     * name, os, res and ua have setters but no getters; Gson reads fields directly, so they are
     * still written to JSON.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public HCIClientType getType() {
        return type;
    }

    public void setType(HCIClientType type) {
        this.type = type;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public HCICoord getPos() {
        return pos;
    }

    public void setPos(HCICoord pos) {
        this.pos = pos;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }
}
