/*
 * Gson model of three values, aid, hash and type, each with a getter and setter so code can fill
 * it in before it is written out.
 */
package de.talnolor.hci.model;

public class HCIAuth {
    private String aid;
    private String hash;
    private HCIAuthType type;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public HCIAuthType getType() {
        return type;
    }

    public void setType(HCIAuthType type) {
        this.type = type;
    }
}
