/*
 * Key-value pair for a channel: an HCISubscrChannelOptionType and a string value, both freely
 * settable and null until set.
 */
package de.talnolor.hci.model;

public class HCISubscrChannelOption {
    private HCISubscrChannelOptionType type;
    private String value;

    public HCISubscrChannelOptionType getType() {
        return type;
    }

    public void setType(HCISubscrChannelOptionType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
