package map.callbacks;

import de.talnolor.haconmap.component.HaconMapComponent;

/**
 * Kind 0 applies the stored zoom as the maximum zoom. Any other kind applies it as the minimum.
 */
public final class HaconMapZoomTask implements Runnable {

	public final int kind;
	public final HaconMapComponent map;
	public final float zoom;

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				HaconMapComponent.applyMaxZoomLevel(this.map, this.zoom);
				return;
			default:
				HaconMapComponent.applyMinZoomLevel(this.map, this.zoom);
		}
	}

	public HaconMapZoomTask(HaconMapComponent map, float zoom, int kind) {
		super();
		this.kind = kind;
		this.map = map;
		this.zoom = zoom;
	}
}
