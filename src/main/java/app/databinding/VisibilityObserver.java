package app.databinding;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.Objects;

public final class VisibilityObserver<T> implements Observer<Boolean> {

    public final View view;

    public VisibilityObserver(View view) {
        this.view = view;
    }

    @Override
    public void onChanged(Boolean visible) {
        // A hidden view is INVISIBLE, so it still takes its space. Null counts as hidden.
        view.setVisibility(Objects.equals(visible, Boolean.TRUE) ? View.VISIBLE : View.INVISIBLE);
    }
}
