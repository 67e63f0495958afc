package de.talnolor.planner.calrotro.onboarding;

import androidx.lifecycle.LiveData;

/**
 * An onboarding page that tells whether its input is complete, so the pager can let the user go on.
 */
public interface PageInputProvider {
    LiveData<Boolean> getPageInputComplete();
}
