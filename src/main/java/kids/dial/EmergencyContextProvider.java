/*
 * Serves two roles for DialRequestFragment. It supplies a Context to ShowEmergencyMenuAction, and
 * as a SwapListener it turns a drag-and-drop swap into a connection search. The int argument is
 * not stored, so every instance behaves the same.
 */
package kids.dial;

import android.content.Context;

import app.draganddrop.SwapListener;

import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.data.Location;

public final class EmergencyContextProvider implements ShowEmergencyMenuAction.ContextProvider, SwapListener {
    public final kids.dial.DialRequestFragment fragment;

    public EmergencyContextProvider(kids.dial.DialRequestFragment dialRequestFragment, int i) {
        this.fragment = dialRequestFragment;
    }

    @Override // app.draganddrop.SwapListener
    public void onSwap(Object obj, Object obj2) {
        DialRequestFragment dialRequestFragment = this.fragment;
        // The first object becomes the start and the second the target; both must be Location or
        // null, or the cast throws.
        Location location = (Location) obj;
        Location location2 = (Location) obj2;
        dialRequestFragment.searchConnection(location, location2);
    }

    @Override // de.talnolor.app.menu.actions.ShowEmergencyMenuAction.ContextProvider
    public Context getContext() {
        // requireContext throws IllegalStateException if the fragment is not attached when the
        // context is requested.
        return this.fragment.requireContext();
    }
}
