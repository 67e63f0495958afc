package location.lookup;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * A weak location listener prevents that the memory leaks in case that the LocationCallback is also a
 * strong reference somewhere else, for example a {@link LiveData} object.
 *
 */
public abstract class WeakLocationListener<T> implements LocationCallback {
	public final WeakReference<T> ref;

	/**
	 * The target is held only weakly, so this listener does not keep it alive.
	 */
	public WeakLocationListener(T target) {
		ref = new WeakReference<>(target);
	}

	@Override
	public void onLocation(Location location) {
		T owner = ref.get();
		//a LocationEventRunnable is used to check if a strong reference for location callback still exists
		//as this may lead to a situation where there is a strong reference on ref if callback would be called while
		//the ref instance is still in scope
		if (owner != null) {
			// Delivered on the UI thread, where the reference is checked once more. Nothing is
			// posted if the target is gone.
			AppUtils.runOnUiThread(new LocationEventRunnable(this, location));
		}
	}
}
