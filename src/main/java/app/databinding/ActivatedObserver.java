package app.databinding;

import android.view.View;

import androidx.lifecycle.Observer;

/** Setzt den Activated-Zustand eines Views aus einem {@link Boolean}-Wert. */
public final class ActivatedObserver<T> implements Observer<Boolean> {

    public final View view;

    public ActivatedObserver(View view) {
        this.view = view;
    }

    @Override
    public void onChanged(Boolean value) {
        // A null value is ignored, so the view keeps its previous activated state.
        if (value != null) {
            view.setActivated(value);
        }
    }
}
