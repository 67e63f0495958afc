/*
 * Opens ticketing from one entry of the ticket-link list module. Each click is tracked, then the
 * link at this listener's index is given to whichever ticket system the factory reports as
 * supported. System 2 is checked before system 3, so system 3 is used only when 2 is not
 * supported.
 */
package app.home.screen;

import android.view.View;

import de.talnolor.home.view.HomeModuleTicketLinkListView;
import de.talnolor.ticketing.TicketEosConnector;
import ticketing.TicketConnectorFactory;
import ticketing.TicketOperation;

import java.util.Objects;

public class TicketLinkClickListener implements View.OnClickListener {

    public final HomeModuleTicketLinkListView view;
    public final int index;
    public final String[] links;

    public TicketLinkClickListener(HomeModuleTicketLinkListView v, int i, String[] l) {
        view = v;
        index = i;
        links = l;
    }

    @Override
    public void onClick(View clickedView) {
        view.trackPressed();

        HomeModuleTicketLinkListView hmv = view;
        int i = index;
        // The link is read by index, so the index must be within the links array or an
        // ArrayIndexOutOfBoundsException is thrown.
        String url = links[i];
        Objects.requireNonNull(hmv);

        if (TicketConnectorFactory.isSystemSupported(2)) {
            TicketOperation connector = TicketConnectorFactory.createConnector(TicketOperation.class);
            if (connector != null) {
                // With system 2, a null or empty link switches the connector to mode 0 instead of
                // executing a URL.
                if (url == null || url.equals("")) {
                    connector.setMode(0);
                } else {
                    connector.execute(url);
                }
            }
        } else if (TicketConnectorFactory.isSystemSupported(3)) {
            TicketEosConnector eosConnector = TicketConnectorFactory.createConnector(TicketEosConnector.class);
            if (eosConnector != null) {
                // With system 3, a null or empty link opens the tickets screen in the host's
                // activity.
                if (url == null || url.equals("")) {
                    eosConnector.showTicketsScreen(hmv.host.getActivity(), 0);
                }
            }
        }
    }
}
