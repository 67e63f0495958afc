package app.velnono;

import android.view.View;

import app.binding.ToolbarDialogFragment;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.screennavigation.ScreenNavigation;
import app.navigation.ScreenPage;

public final class OnboardingNavigationClickListener implements View.OnClickListener {
    public final int action;
    public final OnboardingFragment owner;

    public OnboardingNavigationClickListener(OnboardingFragment onboardingFragment, int action) {
        this.action = action;
        this.owner = onboardingFragment;

    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                OnboardingFragment onboardingFragment = this.owner;
                // Action 0 goes back one page. There is no bounds check here, so on page 0 this
                // passes -1 to goToPage.
                onboardingFragment.viewModel.goToPage(onboardingFragment.pager.getCurrentItem() - 1);
                return;
            case 1:
                OnboardingFragment onboardingFragment2 = this.owner;
                // Action 1 lets the current page finish its work, such as saving, before
                // ActionTask moves on.
                onboardingFragment2.pages.get(onboardingFragment2.pager.getCurrentItem()).runAfterLoad(new ActionTask(onboardingFragment2));
                return;
            default:
                ToolbarDialogFragment fragment = this.owner;
                // Every other action finishes onboarding. The value "1" is what
                // VelnoNoNavigationAction checks, but missing location permissions still
                // bring onboarding back.
                AppPreferences.getInstance().appSettingsStore.putString("calroTroOnboarding", "1");

                // The navigator is assumed to be a ScreenNavigation. Nothing happens when it has
                // no default stack.
                ScreenPage screenPage = ((ScreenNavigation) fragment.getViewNavigator()).defaultStack;
                if (screenPage != null) {
                    ((ScreenNavigation) fragment.getViewNavigator()).pushState(screenPage);
                }
        }
    }
}
