package push;

import androidx.lifecycle.LiveData;

public final class ObserverHelper {

    /**
     * Registers a ScreenObserver of the given kind for the view lifecycle of lifecycleOwner. The
     * updated screen and the lifecycle owner are passed separately.
     */
    public static void observe(
        SubscriptionListFragment screen,
        int id,
        LiveData source,
        SubscriptionListFragment lifecycleOwner) {
        source.observe(lifecycleOwner.getViewLifecycleOwner(),
            new ScreenObserver(screen, id));
    }
}
