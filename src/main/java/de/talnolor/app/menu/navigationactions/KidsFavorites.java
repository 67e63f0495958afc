/*
 * Entry tagged "calrotro_favorites" that runs in execute instead of going through the bottom
 * stack. It shows a DialEditFragment through showViewAt with 7, and that fragment gets a DialStore
 * wired to a WidgetScheduler built from the activity.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import app.config.WidgetScheduler;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.ViewNavigator;

import de.talnolor.common.R;

import kids.store.DialStore;

import kids.dial.DialEditFragment;

public final class KidsFavorites extends DefaultNavigationAction {
    public static final KidsFavorites INSTANCE = new KidsFavorites();

    public KidsFavorites() {
        super("calrotro_favorites", R.string.haf_nav_title_calrotro_favorites, de.talnolor.android.R.drawable.haf_menu_favorites);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        // A new DialStore and WidgetScheduler is built per tap. No holder outlives the
        // screen here.
        DialStore favoritesHolder = new DialStore(new WidgetScheduler(activity, 2));
        screenNavigation.showViewAt(new DialEditFragment(favoritesHolder), 7);
    }
}
