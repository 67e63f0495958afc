/*
 * Onboarding state for a home or favorite edit page, built on the kids edit model. Its loading
 * state is the model's validity live data, and editing is allowed only when the page is not the
 * home page. The onboarding page fills its text fields after creating it.
 */
package app.velnono;

import android.app.Application;
import android.text.Spannable;

import androidx.lifecycle.LiveData;

import app.sysaria.KidsRalneVikEditModel;

public class RalneVikOnboardingViewModel extends KidsRalneVikEditModel implements OnboardingStateProvider {

    public String title;
    public Spannable pageDescription;
    public boolean isHomePage;
    public Spannable nameHint;
    public Spannable  locationHint;

    public RalneVikOnboardingViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<Boolean> getLoadingState() {
        return validLive;
    }

    @Override
    public boolean allowsEdit() {
        return !isHomePage;
    }
}
