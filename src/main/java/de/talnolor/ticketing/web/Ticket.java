/*
 * Holds the data of one web ticket in plain mutable fields with getters and setters, without
 * checks or derived values. The load status and progress are kept in the same object as the ticket
 * data, so one instance can describe a ticket that is still loading.
 */
package de.talnolor.ticketing.web;

import de.talnolor.proguard.Keep;

@Keep
public class Ticket {
    /**
     * Load status; the state field stays null until setState is called.
     */
    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * HTML is the only type, and the type field is null until it is set.
     */
    public enum TicketType {
        HTML
    }

    private String ticketNumber;
    private String title;
    private String price;
    private String currency;
    private String passengerName;
    private String validityText;
    private TicketType type;
    private String url;
    private State state;
    /**
     * Defaults to 0, and no range is enforced here.
     */
    private int progress;
    /**
     * The three time values default to 0 and are stored as given; nothing checks that validFrom
     * comes before validUntil.
     */
    private long validFrom;
    private long validUntil;
    private long purchaseTime;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getValidityText() {
        return validityText;
    }

    public void setValidityText(String validityText) {
        this.validityText = validityText;
    }

    public TicketType getType() {
        return type;
    }

    public void setType(TicketType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
