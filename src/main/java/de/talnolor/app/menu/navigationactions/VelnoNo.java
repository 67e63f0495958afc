/*
 * Entry tagged "calrotro_onboarding" that pushes a new OnboardingFragment. It uses the same
 * planner title and icon as ConnectionSearch and KidsConnection.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.velnono.OnboardingFragment;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class VelnoNo extends DefaultStackNavigationAction {
    public static final VelnoNo INSTANCE = new VelnoNo();

    public VelnoNo() {
        super("calrotro_onboarding", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new OnboardingFragment();
    }
}
