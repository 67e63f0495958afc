/*
 * Events entry that, unlike the single-screen entries, overrides populate to enqueue a container
 * configuration on the bottom stack. When that configuration runs, EventsNavigationConfig chooses
 * the providers for the main and details slots.
 */
package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.android.events.R;
import de.talnolor.app.screennavigation.ScreenNavigation;

import androidx.fragment.app.FragmentActivity;

public final class Events extends StackNavigationAction {
    public static final Events INSTANCE = new Events();

    public Events() {
        super("events", R.string.haf_nav_title_events, R.drawable.haf_menu_event);
    }

    @Override
    public void populate(FragmentActivity activity, ScreenNavigation screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");

        screenNavigation.enqueueOperation("bottom", new EventsNavigationConfig(activity));
    }
}
