/*
 * After each layout pass, checks whether the NavigationView starts at the top edge of the screen
 * and toggles its top inset foreground to match. It then finds the hosting activity and enables
 * the bottom inset foreground only when the activity's content is exactly as tall as the view and
 * the navigation bar colour is not fully transparent.
 */
package app.navigation4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

// Updates the top and bottom inset foregrounds of a NavigationView after each layout pass.

public class NavigationInsetListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final NavigationView navigationView;

    public NavigationInsetListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onGlobalLayout() {
        // Fills the view's location array; index 1 holds the y coordinate, so 0 means the view
        // starts at the top of the screen.
        navigationView.getLocationOnScreen(navigationView.o);
        boolean isTop = navigationView.o[1] == 0;
        if (navigationView.l.u != isTop) {
            navigationView.l.u = isTop;
            navigationView.l.n();
        }
        navigationView.setDrawTopInsetForeground(isTop);

        Activity activity = null;
        Context context = navigationView.getContext();
        // Unwraps context wrappers until an Activity appears; if none is found, activity stays
        // null and the bottom foreground is left unchanged.
        while ((context instanceof ContextWrapper)) {
            if (context instanceof Activity) {
                activity = (Activity)context;
                break;
            }

            context = ((ContextWrapper)context).getBaseContext();
        }

        if (activity != null) {
            // Compares the heights of the content root and the navigation view, and checks the
            // alpha of the navigation bar colour.
            boolean bottomGestures = activity.findViewById(android.R.id.content).getHeight() == navigationView.getHeight();
            boolean transparent = Color.alpha(activity.getWindow().getNavigationBarColor()) == 0;
            navigationView.setDrawBottomInsetForeground(bottomGestures && !transparent);
        }
    }
}
