/*
 * Pairs a connection with a timestamp; the connection can be reassigned, but the time is final.
 */
package app.journey2;

public class ConnectionTime {
    public final long time;
    public Connection connection;

    public ConnectionTime(Connection connection, long time) {
        this.connection = connection;
        this.time = time;
    }


}
