/*
 * Defines the "my_train" menu entry with its title and icon resources, and builds its screen as a
 * MyTrainEmptyScreen tied to the calling activity.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import app.config.AppEnvironment;

import de.talnolor.common.R;

import app.journey.MyTrainEmptyScreen;

public final class MyTrain extends DefaultStackNavigationAction {
    /**
     * One shared instance serves as the action; the activity arrives as an argument to
     * createScreen on each call and is not stored.
     */
    public static final MyTrain INSTANCE = new MyTrain();

    public MyTrain() {
        super("my_train", de.talnolor.common.R.string.haf_nav_title_mytrain, de.talnolor.android.R.drawable.haf_menu_mytrain);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        // The activity must implement AppEnvironment; any other FragmentActivity makes this cast throw
        // ClassCastException.
        return new MyTrainEmptyScreen((AppEnvironment) activity);
    }
}
