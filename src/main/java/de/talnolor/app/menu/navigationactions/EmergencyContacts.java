/*
 * Singleton entry tagged "emergency_contacts" that pushes a new EmergencyContactsScreen on the
 * bottom stack, using the helpers title string and the settings icon.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.contacts.EmergencyContactsScreen;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class EmergencyContacts extends DefaultStackNavigationAction {
    public static final EmergencyContacts INSTANCE = new EmergencyContacts();

    public EmergencyContacts() {
        super("emergency_contacts", R.string.haf_nav_title_helpers, de.talnolor.android.R.drawable.haf_menu_settings);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new EmergencyContactsScreen();
    }
}
