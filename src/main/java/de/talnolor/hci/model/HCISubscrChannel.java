/*
 * Mutable bean describing a subscription channel: an id, a name, an HCISubscrChannelType, an
 * address, a language, an active flag, a list of HCISubscrChannelOption and a list of
 * HCISubscrType. Every field has a getter and a setter, so callers build or edit a channel in
 * place. The list setters store the caller's list itself, so later changes to that list show up in
 * the channel.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrChannel {
    private String channelId;
    private String name;
    private HCISubscrChannelType type;
    private String address;
    private String language;
    /**
     * Defaults to false for a new object, but as a Boolean it can hold null: after
     * setActive(null), getActive returns null, and unboxing that value throws
     * NullPointerException.
     */
    private Boolean active = false;
    /**
     * Both lists start empty; passing null to either setter replaces the empty list with null.
     */
    private List<HCISubscrChannelOption> options = new ArrayList<>();
    private List<HCISubscrType> subscrTypes = new ArrayList<>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HCISubscrChannelType getType() {
        return type;
    }

    public void setType(HCISubscrChannelType type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<HCISubscrChannelOption> getOptions() {
        return options;
    }

    public void setOptions(List<HCISubscrChannelOption> options) {
        this.options = options;
    }

    public List<HCISubscrType> getSubscrTypes() {
        return subscrTypes;
    }

    public void setSubscrTypes(List<HCISubscrType> subscrTypes) {
        this.subscrTypes = subscrTypes;
    }
}
