/*
 * Pairs a content string with its HCIContentType; only the type has a setter.
 */
package de.talnolor.hci.model;

public class HCIContent {
    private HCIContentType type;
    private String content;

    public HCIContentType getType() {
        return type;
    }

    public void setType(HCIContentType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }
}
