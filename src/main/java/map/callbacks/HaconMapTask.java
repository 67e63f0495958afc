package map.callbacks;

import de.talnolor.haconmap.component.HaconMapComponent;

/**
 * Kind 0 runs the startup task and kind 1 sets up the map. Any other kind runs the deferred task.
 */
public final class HaconMapTask implements Runnable {

	public final int kind;
	public final HaconMapComponent map;

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				HaconMapComponent.runStartupTask(this.map);
				return;
			case 1:
				HaconMapComponent.runSetUpMap(this.map);
				return;
			default:
				HaconMapComponent.runDeferredTask(this.map);
		}
	}

	public HaconMapTask(HaconMapComponent map, int kind) {
		super();
		this.kind = kind;
		this.map = map;
	}
}
