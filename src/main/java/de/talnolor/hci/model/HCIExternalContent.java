/*
 * Holds one HCIContent, a list of alternative HCIContent entries, an iconX, a provider and
 * providerName, and two texts, text and textS. Every field is read-only through this class.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIExternalContent {
    private HCIContent content;
    /**
     * Starts empty, and getContentAlt returns this very list, so a caller that adds to it changes
     * the object.
     */
    private List<HCIContent> contentAlt = new ArrayList<>();
    private Integer iconX;
    private String provider;
    private String providerName;
    private String text;
    private String textS;

    public HCIContent getContent() {
        return content;
    }

    public List<HCIContent> getContentAlt() {
        return contentAlt;
    }

    public Integer getIconX() {
        return iconX;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getText() {
        return text;
    }

    public String getTextS() {
        return textS;
    }
}
