package app.ralnevik;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.Observer;

import de.talnolor.data.Location;

/**
 * Refreshes an ItemEditScreen when observed data changes: kind 0 for a Location, any other kind
 * for a Drawable. Both kinds end in refreshView, so the screen redraws from its own state on
 * either change.
 */
public final class LocationObserver implements Observer {
    public final int kind;
    public final ItemEditScreen fragment;

    public LocationObserver(ItemEditScreen fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ItemEditScreen fragment = this.fragment;
                Location location = (Location) obj;
                fragment.refreshView();
                return;
            default:
                ItemEditScreen fragment2 = this.fragment;
                Drawable drawable = (Drawable) obj;
                fragment2.refreshView();
        }
    }
}
