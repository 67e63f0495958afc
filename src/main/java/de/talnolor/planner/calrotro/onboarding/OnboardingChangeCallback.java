package de.talnolor.planner.calrotro.onboarding;

import androidx.databinding.Observable;

/**
 * Recomputes whether the take-me-there onboarding page is complete whenever one of its bound
 * properties changes.
 */
final class OnboardingChangeCallback extends Observable.OnPropertyChangedCallback {
    final RalneVikOnboardingPageViewModel viewModel;

    OnboardingChangeCallback(RalneVikOnboardingPageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        viewModel.pageInputComplete.setValue(viewModel.isInputComplete());
    }
}
