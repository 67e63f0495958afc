package de.talnolor.shortcuts;

import java.util.Date;
import java.util.UUID;

/**
 * Something the user opened that may become a dynamic app shortcut. Candidates are ranked by their
 * priority, how recently they were used and whether they are registered with the launcher.
 */
public class ShortcutCandidate {

    private final String systemId;
    private final ShortcutType type;
    private final String key;
    private String payload;
    private boolean registered;
    private int priority;
    private Date lastUsage;

    /**
     * A new candidate, with a new id for the launcher.
     */
    public ShortcutCandidate(ShortcutType type, String key) {
        this(UUID.randomUUID().toString(), type, key);
    }

    /**
     * @param systemId the id of the shortcut at the launcher
     */
    public ShortcutCandidate(String systemId, ShortcutType type, String key) {
        this.systemId = systemId;
        this.type = type;
        this.key = key;
    }

    public String getSystemId() {
        return systemId;
    }

    public ShortcutType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Date getLastUsage() {
        return lastUsage;
    }

    public void setLastUsage(Date lastUsage) {
        this.lastUsage = lastUsage;
    }
}
