/*
 * Opens the stored tariff link through the details screen when the view is clicked. Every kind, 0,
 * 1 or any other, makes the same openTariffLink call.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.data.ExternalLink;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class ExternalLinkClickListener implements View.OnClickListener {
    /**
     * LinkButtonBinder sets this to 0, 1 or 2.
     */
    public final int kind;
    public final ConnectionDetailsScreen screen;
    public final ExternalLink link;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                this.screen.openTariffLink(this.link);
                break;
            }
            case 1: {
                this.screen.openTariffLink(this.link);
                break;
            }
            case 0: {
                this.screen.openTariffLink(this.link);
                break;
            }
        }
    }

    public ExternalLinkClickListener(ConnectionDetailsScreen screen, ExternalLink link, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.link = link;
    }
}
