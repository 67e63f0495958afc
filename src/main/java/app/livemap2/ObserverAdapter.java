/*
 * Observer for String LiveData that toggles the owning AnimateLiveJourneysTask on each emission;
 * the value itself is ignored.
 */
package app.livemap2;

import androidx.lifecycle.Observer;

public final class ObserverAdapter<T> implements Observer<String> {
    public final AnimateLiveJourneysTask owner;

    @Override
    public void onChanged(String value) {
        owner.toggle();
    }

    public ObserverAdapter(AnimateLiveJourneysTask task) {
        owner = task;
    }
}
