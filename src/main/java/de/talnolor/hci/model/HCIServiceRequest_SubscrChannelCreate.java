/*
 * Request to create a subscription channel for a user id. It carries a channel type, an address, a
 * language, option settings and the subscription types the channel accepts.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_SubscrChannelCreate extends HCIServiceRequest {
    private String userId;
    private HCISubscrChannelType type;
    private String address;
    private String language;
    /**
     * Both lists start empty. Their setters swap in the caller's list reference rather than
     * copying its entries.
     */
    private List<HCISubscrChannelOption> options = new ArrayList<>();
    private List<HCISubscrType> subscrTypes = new ArrayList<>();

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HCISubscrChannelType getType() {
        return type;
    }

    public void setType(HCISubscrChannelType type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOptions(List<HCISubscrChannelOption> options) {
        this.options = options;
    }

    public void setSubscrTypes(List<HCISubscrType> subscrTypes) {
        this.subscrTypes = subscrTypes;
    }
}
