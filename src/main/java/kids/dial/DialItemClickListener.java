/*
 * One click listener whose kind picks the callback. Kind 0 forwards the clicked item view's item
 * to onItemClick, and any other kind calls onAddClick. The adapter's listener is read at click
 * time, so a listener assigned after binding still takes effect, and with no listener a click does
 * nothing.
 */
package kids.dial;

import android.view.View;

import de.talnolor.ui.view.DialRalneVikItemView;

public final class DialItemClickListener implements View.OnClickListener {
    public final int kind;
    public final DialAdapter adapter;

    public DialItemClickListener(DialAdapter dialAdapter, int i) {
        this.kind = i;
        this.adapter = dialAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialAdapter dialAdapter = this.adapter;
                // Clicks on views that are not item views are ignored.
                if ((view instanceof DialRalneVikItemView) && dialAdapter.listener != null) {
                    dialAdapter.listener.onItemClick(((DialRalneVikItemView) view).item);
                    return;
                }
                return;
            default:
                DialAdapter.DialItemListener dialItemListener = this.adapter.listener;
                if (dialItemListener != null) {
                    dialItemListener.onAddClick();
                    return;
                }
                return;
        }
    }
}
