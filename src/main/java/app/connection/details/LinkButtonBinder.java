/*
 * Observes an ExternalLink value and, on each change, gives the button a new click listener that
 * opens the new link on the details screen. kind picks the kind of the ExternalLinkClickListener
 * it creates: 0 gives 1, 1 gives 0 and any other gives 2. That listener opens the link the same
 * way for every kind.
 */
package app.connection.details;

import android.widget.Button;

import androidx.lifecycle.Observer;

import de.talnolor.data.ExternalLink;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class LinkButtonBinder implements Observer {
    public final int kind;
    public final ConnectionDetailsScreen screen;
    public final Button button;

    @Override
    public final void onChanged(Object arg) {
        switch (this.kind) {
            default: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                final Button linkButton = this.button;
                ExternalLink externalLink = (ExternalLink) arg;
                // Each change replaces the previous listener, so a click always uses the latest
                // link.
                linkButton.setOnClickListener(new ExternalLinkClickListener(detailsScreen, externalLink, 2));
                break;
            }
            case 1: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                final Button linkButton = this.button;
                ExternalLink externalLink = (ExternalLink) arg;
                linkButton.setOnClickListener(new ExternalLinkClickListener(detailsScreen, externalLink, 0));
                break;
            }
            case 0: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                final Button linkButton = this.button;
                ExternalLink externalLink = (ExternalLink) arg;
                linkButton.setOnClickListener(new ExternalLinkClickListener(detailsScreen, externalLink, 1));
            }
        }
    }

    public LinkButtonBinder(ConnectionDetailsScreen screen, Button button, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.button = button;
    }
}
