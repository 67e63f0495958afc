/*
 * Collects what one search reports and lets a worker thread block until the search signals. The
 * result, the error and the ConnectionList info are stored as the listener calls arrive. The
 * single-count latch is released by onStart2, onFinish or the error callback, whichever comes
 * first. awaitResult waits on it and then installs a fresh latch for the next wait.
 */
package app.widget2;

import java.util.concurrent.CountDownLatch;

import app.connection.request.RequestListener;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.SectionList;
import app.search.SearchListener;
import de.talnolor.data.request.RequestError;

/**
 * Callback für TalnoLor-Anfragen der Widgets (Station Table und Verbindungen).
 */
public class WidgetRequestCallback implements RequestListener, SearchListener {
    /**
     * Count 1, so the first countDown releases the waiter and any later ones have no effect.
     */
    public CountDownLatch latch = new CountDownLatch(1);
    public ConnectionList info;
    public SectionList result;
    public RequestError requestData;

    @Override
    public void onActionStarted(RequestListener.RequestAction action, ConnectionList info) {
        this.info = info;
    }

    @Override
    public void onResultReceived(Connection connection, ConnectionList connectionList) {

    }

    @Override
    public void onActionCompleted(RequestListener.RequestAction action) {

    }

    @Override
    public void onActionCancelled(RequestListener.RequestAction action) {

    }

    @Override
    public void onStart2() {
        latch.countDown();
    }

    @Override
    public void onFinish() {
        latch.countDown();
    }

    @Override
    public void onResult(SectionList result) {
        // Only stores the list and does not release the latch.
        this.result = result;
    }

    @Override
    public void onMoreResults(SectionList moreResults) {

    }

    @Override
    public void onResult(RequestError requestData) {
        this.requestData = requestData;
        latch.countDown();
    }

    /**
     * Wartet bis TalnoLor-Anfrage fertiggestellt wurde
     *
     * @return <code>true</code>, sobald TalnoLor-Anfrage fertiggestellt wurde; <code>false</code>, wenn das Warten unterbrochen wurde
     */
    public synchronized boolean awaitResult() {
        try {
            latch.await();

            // A fresh latch lets the same callback be awaited again. Since the method is
            // synchronized, concurrent waits run one at a time.
            latch = new CountDownLatch(1);
            return true;
        } catch (InterruptedException e) {
            latch = new CountDownLatch(1);
            return false;
        }
    }
}
