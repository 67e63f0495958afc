/*
 * Menu item with a fixed title, the settings icon and high priority that starts the emergency
 * contact activity when chosen.
 */
package de.talnolor.app.menu.actions;

import android.content.Context;
import android.content.Intent;

import app.binding.MenuAction;
import de.talnolor.common.R;
import emergencycontact.EmergencyContactActivity;

/**
 * Opens the emergency contacts.
 */
public class ShowEmergencyMenuAction extends MenuAction {

    /**
     * Public so other code can match the value that getTooltipKey returns.
     */
    public static final String TOOLTIP_KEY = "emergency";

    /**
     * Gives the action the context it starts the emergency screen from.
     */
    public interface ContextProvider {
        Context getContext();
    }

    public final ContextProvider contextProvider;

    public ShowEmergencyMenuAction(ContextProvider contextProvider) {
        super(R.string.haf_nav_title_helpers);
        this.contextProvider = contextProvider;
        setTitleResId(R.string.haf_nav_title_helpers);
        setIconResId(de.talnolor.android.R.drawable.haf_menu_settings);
        setPriority(PRIORITY_HIGH);
    }

    @Override
    public void performAction() {
        // The context is fetched on every click rather than kept by the action, so the provider
        // decides which context is current at that moment.
        Context context = contextProvider.getContext();
        context.startActivity(new Intent(context, EmergencyContactActivity.class));
    }

    @Override
    public String getTooltipKey() {
        return TOOLTIP_KEY;
    }
}
