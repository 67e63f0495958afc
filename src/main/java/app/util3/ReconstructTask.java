/*
 * Runs on a worker thread and re-fetches the receiver's connection over the network, with
 * 10-second connect and read timeouts. It hands the result to the receiver's showConnection. Any
 * exception hands back null instead, so the receiver shows the alert for its stored connection.
 */
package app.util3;

import app.dataloader.HttpConnection;
import app.dataloader.JourneyRequests;
import app.journey2.Connection;

public class ReconstructTask implements Runnable {

    public final StopAlertReceiver receiver;

    public ReconstructTask(StopAlertReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Connection result = null;

        try {
            HttpConnection conn = new HttpConnection(receiver.context);
            conn.connectTimeout = 10 * 1000;
            conn.readTimeout = 10 * 1000;

            result = JourneyRequests.reconstructJourney(receiver.context, receiver.connection, null, null, conn, receiver.new NoOpCallback());
            receiver.showConnection(result);
        } catch (Exception e) {
            receiver.showConnection(null);
        }
    }

}
