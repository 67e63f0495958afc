/*
 * Base for menu actions that open as pages on a navigation stack. execute pushes the action object
 * itself onto the ViewNavigator, and subclasses must implement populate to fill the page through
 * ScreenNavigation. isSticky returns true by default only for Faq instances, and subclasses may
 * override it.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;

import app.navigation.ScreenPage;

public abstract class StackNavigationAction extends DefaultNavigationAction implements ScreenPage {
    public static final String BOTTOM_ID = "bottom";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    public StackNavigationAction(String tag, int titleRes, int iconRes) {
        super(tag, titleRes, iconRes);
    }

    @Override
    public abstract void populate(FragmentActivity baseActivity, ScreenNavigation screenNavigation);

    @Override
    public void execute(ComponentActivity activity, ViewNavigator viewNavigator) {
        // The action itself is pushed as the new state; no screen is built in this method.
        viewNavigator.pushState(this);
    }

    public boolean isSticky() {
        // Any subclass other than Faq gets false here unless it overrides the method.
        return this instanceof Faq;
    }
}
