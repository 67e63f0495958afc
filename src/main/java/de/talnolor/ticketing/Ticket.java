package de.talnolor.ticketing;

import de.talnolor.proguard.Keep;

/**
 * A ticket bought in the web shop, filled through its setters and stored as JSON, so the field
 * names must stay. Unset fields stay null, 0 or 0L.
 */
@Keep
public class Ticket {
    /**
     * Loading status of the ticket content. It is null until setStatus is called.
     */
    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * Content type of the loaded ticket object.
     */
    public enum TicketType {
        HTML
    }

    private String id;
    private String name;
    private String info;
    private String price;
    private long purchasedAt;
    private long validFrom;
    private long validUntil;
    private String loadURL;
    private String errorURL;
    private int httpStatus;
    private State status;
    private String ticketObject;
    private TicketType ticketObjectType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return time of purchase in milliseconds since the epoch
     */
    public long getPurchasedAt() {
        return purchasedAt;
    }

    public void setPurchasedAt(long purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    /**
     * @return begin of validity in milliseconds since the epoch
     */
    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * @return end of validity in milliseconds since the epoch
     */
    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public String getLoadURL() {
        return loadURL;
    }

    public void setLoadURL(String loadURL) {
        this.loadURL = loadURL;
    }

    /**
     * @return the page shown when loading fails; may hold a placeholder for the HTTP status
     */
    public String getErrorURL() {
        return errorURL;
    }

    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

    /**
     * @return the HTTP status of the last load of the ticket content
     */
    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public State getStatus() {
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public String getTicketObject() {
        return ticketObject;
    }

    public void setTicketObject(String ticketObject) {
        this.ticketObject = ticketObject;
    }

    public TicketType getTicketObjectType() {
        return ticketObjectType;
    }

    public void setTicketObjectType(TicketType ticketObjectType) {
        this.ticketObjectType = ticketObjectType;
    }
}
