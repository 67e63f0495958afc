/*
 * Publishes through validityState whether a valid ticket exists, polling the connector on the main
 * thread every 30 seconds while observers are active. Polling starts in onActive and stops once no
 * observers remain. When a check sees a valid ticket it stamps lastValidTime. For validityMillis
 * after that stamp the state stays true even if the list comes back empty.
 */
package ticketing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import app.format.SingletonHolder;

import de.talnolor.ticketing.TicketEosConnector;

import java.util.Objects;

public class TicketValidityChecker {
    public final Context context;
    public final TicketEosConnector connector;
    public final Handler handler;
    public final int validityMillis;
    public final Runnable checkTicketsRunnable;
    public long lastValidTime = 0;

    public final MutableLiveData<Boolean> validityState = new MutableLiveData<Boolean>() {
        @Override
        public void onActive() {
            // Removing before posting keeps a reactivation from starting a second polling loop.
            handler.removeCallbacks(checkTicketsRunnable);
            handler.post(checkTicketsRunnable);
        }
    };

    public TicketValidityChecker(final Context context, int validitySeconds) {
        this.handler = new Handler(Looper.getMainLooper());
        this.checkTicketsRunnable = new Runnable() {
            @Override
            public void run() {
                if (validityState.hasActiveObservers()) {
                    boolean hasValidTicket;
                    // The connector is null when the factory's connector is not a
                    // TicketEosConnector, and then the state is always false.
                    if (connector == null) {
                        hasValidTicket = false;
                    } else if (!connector.getValidTicketsList(context).isEmpty()) {
                        hasValidTicket = true;

                        Objects.requireNonNull(SingletonHolder.getInstance());
                        lastValidTime = System.currentTimeMillis();
                    } else {
                        Objects.requireNonNull(SingletonHolder.getInstance());
                        // For example, with validitySeconds 60 the window is 60000 ms: a ticket
                        // last seen 45 s ago gives true, and one seen 75 s ago gives false.
                        // Because lastValidTime starts at 0, the result is false before any ticket
                        // has been seen.
                        hasValidTicket = System.currentTimeMillis() - lastValidTime < validityMillis;
                    }
                    // Sets the value only on first check or on change, so observers are not
                    // notified with a repeated value.
                    if (validityState.getValue() == null || validityState.getValue() != hasValidTicket) {
                        validityState.setValue(hasValidTicket);
                    }

                    // Rescheduled only inside the active-observer branch, so the loop ends by
                    // itself once observers are gone.
                    handler.postDelayed(checkTicketsRunnable, 30 * 1000);
                }
            }
        };
        this.context = context;
        this.validityMillis = validitySeconds * 1000;
        // The runnable was built earlier, but it reads this field when it runs, so it sees the
        // assigned connector.
        this.connector = TicketConnectorFactory.createConnector(TicketEosConnector.class);
    }
}
