/*
 * Forwards a footer button click to a listener on the owning footer, chosen by the index fixed at
 * construction: index 0 goes to the note listener and every other index goes to the realtime
 * listener. When the chosen listener is null the click does nothing.
 */
package app.stationtable;

import android.view.View;

import app.stationtable2.StationTableFooter;

public final class FooterClickListener implements View.OnClickListener {

    public final int index;
    public final StationTableFooter owner;

    public FooterClickListener(StationTableFooter owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                if (this.owner.onNoteClickListener != null) {
                    this.owner.onNoteClickListener.onClick(view);
                    return;
                }
                return;
            case 1:
                if (this.owner.onRealtimeClickListener != null) {
                    this.owner.onRealtimeClickListener.onClick(view);
                    return;
                }
                return;
            // Index 2, which the adapter's footer holder gives the update button, lands here and
            // shares the realtime listener with index 1.
            default:
                if (this.owner.onRealtimeClickListener != null) {
                    this.owner.onRealtimeClickListener.onClick(view);
                    return;
                }
                return;
        }
    }
}
