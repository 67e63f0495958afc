/*
 * Observes LiveData and rebinds a button's click handler to each emitted external link. The kind
 * decides what the emitted value is: an ExternalLink for kinds 0 and 1, or a tariff result whose
 * secondary link is used for any other kind. In that last case, the button's text is also set from
 * the link.
 */
package app.locationinfo;

import android.widget.Button;

import androidx.lifecycle.Observer;

import de.talnolor.data.ExternalLink;
import de.talnolor.tariff.TariffUtil;

public final class ExternalLinkObserver implements Observer {
    public final int kind;
    public final LocationInfoFragment owner;
    public final Button button;

    public ExternalLinkObserver(LocationInfoFragment owner, Button button, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.button = button;
    }

    @Override public final void onChanged(Object t) {
        switch (kind) {
            case 0: {
                final ExternalLink link = (ExternalLink) t;
                // Listener kind 2 falls into the default branch of ExternalLinkClickListener,
                // which uses the same tag as kind 1.
                button.setOnClickListener(new ExternalLinkClickListener(owner, link, 2));
                break;
            }
            case 1: {
                final ExternalLink link = (ExternalLink) t;
                button.setOnClickListener(new ExternalLinkClickListener(owner, link, 1));
                break;
            }
            default: {
                final TariffUtil.TariffResult tariffResult = (TariffUtil.TariffResult) t;
                // A null result or a missing secondary link leaves the button's text and any
                // earlier click listener unchanged.
                if (tariffResult != null) {
                    ExternalLink link = tariffResult.secondaryLink;
                    if (link != null) {
                        button.setText(link.getText());
                        button.setOnClickListener(new ExternalLinkClickListener(owner, link, 0));
                    }
                }
                break;
            }
        }
    }
}
