/*
 * Base for menu entries that open a single screen. populate asks the subclass for that screen
 * through createScreen and enqueues a StackNavigationBlock, pairing this action with the screen,
 * on the "bottom" container. Subclasses supply only createScreen; the container name and the order
 * of steps are fixed here.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.navigation.actions.StackNavigationBlock;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.screennavigation.ScreenNavigation;

import androidx.fragment.app.FragmentActivity;

public abstract class DefaultStackNavigationAction extends StackNavigationAction {
    public DefaultStackNavigationAction(String tag, int title, int icon) {
        super(tag, title, icon);
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    @Override
    public void populate(FragmentActivity activity, ScreenNavigation screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        ToolbarDialogFragment screen = createScreen(activity);
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        // createScreen must not return null; this check throws before anything is enqueued.
        Intrinsics.checkNotNullParameter(screen, "screen");
        screenNavigation.enqueueOperation("bottom", new StackNavigationBlock(this, screen));
    }

    /**
     * Called once per populate, with the activity being navigated.
     */
    public abstract ToolbarDialogFragment createScreen(FragmentActivity activity);
}
