/*
 * Forwards a click to the owning fragment's openTariffs with the stored link and a tag chosen by
 * kind: kind 0 passes "tariffcontent-bar-pressed" and every other kind passes
 * "tariffcontent-pressed".
 */
package app.locationinfo;

import android.view.View;

import de.talnolor.data.ExternalLink;

public final class ExternalLinkClickListener implements View.OnClickListener {
    public final int kind;
    public final LocationInfoFragment owner;
    public final ExternalLink link;

    public ExternalLinkClickListener(LocationInfoFragment owner, ExternalLink link, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.link = link;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                owner.openTariffs(link, "tariffcontent-bar-pressed");
                break;
            case 1:
                owner.openTariffs(link, "tariffcontent-pressed");
                break;
            // ExternalLinkObserver creates kind 2, which falls here and behaves exactly like kind
            // 1.
            default:
                owner.openTariffs(link, "tariffcontent-pressed");
        }
    }
}
