package map.callbacks;

import de.talnolor.haconmap.component.HaconMapComponent;

/**
 * Kind 0 releases the map, kind 1 sets it up; any other kind brings the camera back within the
 * maximum bounding box.
 */
public final class HaconMapTask implements Runnable {

	public final int kind;
	public final HaconMapComponent map;

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				HaconMapComponent.runOnDestroy(this.map);
				return;
			case 1:
				HaconMapComponent.runSetUpMap(this.map);
				return;
			default:
				HaconMapComponent.adjustBoundsOf(this.map);
		}
	}

	public HaconMapTask(HaconMapComponent map, int kind) {
		super();
		this.kind = kind;
		this.map = map;
	}
}
