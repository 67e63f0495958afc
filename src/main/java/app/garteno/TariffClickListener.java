/*
 * Forwards a tap on a tariff entry view to its external-link listener, using the ticket the entry
 * holds at the moment of the click.
 */
package app.garteno;

import android.view.View;

import de.talnolor.data.ExternalLink;
import de.talnolor.tariff.TariffEntryView;
import de.talnolor.tariff.TariffUtil;

public final class TariffClickListener implements View.OnClickListener {
    public final int kind;
    public final TariffEntryView entryView;
    public final TariffEntryView.ExternalLinkListener callback;

    public TariffClickListener(TariffEntryView tariffEntryView, TariffEntryView.ExternalLinkListener listener, int kind) {
        this.kind = kind;
        entryView = tariffEntryView;
        callback = listener;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // Kinds 0 and 1 both open the ticket's main link with the "tariff-selected" key. Any
            // other kind opens the info link instead, and only when the ticket has one.
            case 0:
            case 1: {
                // The ticket is read on each click, so a null definition makes the tap do nothing.
                final TariffUtil.TariffTicket ticket = entryView.tariffDefinition;
                if (ticket != null) {
                    callback.onLinkClick(ticket.link, "tariff-selected");
                }
                return;
            }
            default: {
                final TariffUtil.TariffTicket ticket = entryView.tariffDefinition;
                if (ticket != null) {
                    final ExternalLink infoLink = ticket.infoLink;
                    if (infoLink != null) {
                        callback.onLinkClick(infoLink, "tariffinfo-selected");
                    }
                }
            }
        }
    }
}
