/*
 * Maps a page index to a Boolean. Mode 0 tests whether more pages follow (index < size - 1), and
 * any other mode tests whether the index is the last page. With six pages and index 5, mode 0
 * gives false and mode 1 gives true. The size is read on each call, so a replaced page list is
 * picked up.
 */
package app.velnono;

public final class PageCheckFunction implements androidx.arch.core.util.Function {
    public final int mode;
    public final OnboardingViewModel viewModel;

    public PageCheckFunction(OnboardingViewModel onboardingViewModel, int i) {
        this.mode = i;
        this.viewModel = onboardingViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                OnboardingViewModel onboardingViewModel = this.viewModel;
                Integer num = (Integer) obj;
                return Boolean.valueOf(num.intValue() < onboardingViewModel.pages.size() - 1);
            default:
                OnboardingViewModel onboardingViewModel2 = this.viewModel;
                Integer num2 = (Integer) obj;
                return Boolean.valueOf(num2.intValue() == onboardingViewModel2.pages.size() - 1);
        }
    }
}
