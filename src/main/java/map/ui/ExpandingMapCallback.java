/*
 * Passes a picked location to one of three receivers, chosen by constructor. The expanding map
 * controller collapses the map before passing on the location and selection state, the map screen
 * takes only the location, and the connection fragment hands both to its presenter's resolver.
 */
package map.ui;

import app.connection.details.ConnectionFragment;
import app.location.input.LocationCallback;
import app.map4.ExpandableMapScreen;

import de.talnolor.data.Location;

public final class ExpandingMapCallback implements LocationCallback {

	public final int kind;
	public final Object target;

	@Override
	public final void setLocation(Location location, int selectionState) {
		// Kind 2, and any other value, reaches the connection fragment branch.
		switch (this.kind) {
			case 0: {
				ExpandingMapController controller = (ExpandingMapController) this.target;
				controller.mapViewModel.setExpanded(false);
				controller.locationCallbacks.setLocation(location, selectionState);
				return;
			}
			case 1:
				((ExpandableMapScreen) this.target).onLocationSelected(location);
				return;
			default:
				((ConnectionFragment) this.target).presenter.locationResolver.setLocation(location, selectionState);
		}
	}

	public ExpandingMapCallback(ExpandingMapController target) {
		super();
		this.kind = 0;
		this.target = target;
	}

	public ExpandingMapCallback(ExpandableMapScreen target) {
		super();
		this.kind = 1;
		this.target = target;
	}

	public ExpandingMapCallback(ConnectionFragment target) {
		super();
		this.kind = 2;
		this.target = target;
	}
}
