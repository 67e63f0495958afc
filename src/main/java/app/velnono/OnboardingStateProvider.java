/*
 * Exposes a page's loading state as observable LiveData of Boolean values.
 */
package app.velnono;

import androidx.lifecycle.LiveData;

public interface OnboardingStateProvider {
    LiveData<Boolean> getLoadingState();
}
