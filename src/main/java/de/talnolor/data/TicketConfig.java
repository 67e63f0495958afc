/*
 * Pairs a TicketTemplateType with a string-to-string parameter map; both fields are final, and the
 * map is stored as passed, not copied.
 */
package de.talnolor.data;

import java.util.Map;

/**
 * Holds template type and template params
 */
public final class TicketConfig {
    public final TicketTemplateType template;
    public final Map<String, String> parameters;

    public TicketConfig(TicketTemplateType template, Map<String, String> parameters) {
        this.template = template;
        this.parameters = parameters;
    }

    
    public enum TicketTemplateType {
        BOOKEE,
        STATION
    }
}
