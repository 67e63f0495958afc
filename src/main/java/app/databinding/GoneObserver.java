package app.databinding;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Blendet den View aus, solange der beobachtete Text null oder leer ist.
 */
public final class GoneObserver<T> implements Observer<T> {
    
    public final View view;

    public GoneObserver(View view) {
        this.view = view;
    }
    
    @Override
    public void onChanged(T text) {
        // T must be a CharSequence, otherwise this cast throws.
        CharSequence sequence = (CharSequence) text;
        // Null or empty text sets the view to GONE. Otherwise it is VISIBLE.
        view.setVisibility((sequence == null || sequence.length() == 0) ? View.GONE : View.VISIBLE);
    }
}
