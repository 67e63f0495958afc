/*
 * A menu action that shows a tutorial dialog over the current activity instead of navigating, so
 * the ViewNavigator is not used.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;

import app.dialogs.TutorialDialog;

public final class Tutorial extends DefaultNavigationAction {
    public static final Tutorial INSTANCE = new Tutorial();

    public Tutorial() {
        super("tutorial", de.talnolor.common.R.string.haf_nav_title_tutorial, de.talnolor.android.R.drawable.haf_menu_tutorial);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator viewNavigator) {
        // A new dialog is built on each execute, so repeated selections never reuse an earlier
        // dialog object.
        TutorialDialog dialog = new TutorialDialog(activity);
        dialog.show();
    }
}
