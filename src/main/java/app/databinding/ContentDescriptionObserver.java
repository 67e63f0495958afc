package app.databinding;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Setzt die Content-Description des Views auf den beobachteten Text.
 */
public final class ContentDescriptionObserver<T> implements Observer<String> {

    public final View view;

    public ContentDescriptionObserver(View view) {
        this.view = view;
    }

    @Override
    public void onChanged(String value) {
        // A null value is passed through and clears the description.
        view.setContentDescription(value);
    }
}
