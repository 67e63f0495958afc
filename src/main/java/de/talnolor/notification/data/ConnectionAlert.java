package de.talnolor.notification.data;

/**
 * Alerts set for a connection.
 */
public final class ConnectionAlert {

    private ConnectionAlert() {
    }

    /**
     * Kind of an alert, carried by name in the alert intent. STOP and CHECKOUT have receivers of
     * their own, every other kind is handled as DEFAULT.
     */
    public enum AlertType {
        DEFAULT,
        STOP,
        CHECKOUT
    }
}
