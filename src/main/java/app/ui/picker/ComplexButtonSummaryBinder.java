/*
 * Pushes each text the observed CharSequence source emits, null included, straight into the
 * summary line of the wrapped ComplexButton; the type parameter T is not used.
 */
package app.ui.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.ui.view.ComplexButton;

public final class ComplexButtonSummaryBinder<T> implements Observer<CharSequence> {

    @NonNull
    public final ComplexButton summaryView;

    public ComplexButtonSummaryBinder(@NonNull ComplexButton summaryView) {
        this.summaryView = summaryView;
    }

    @Override
    public void onChanged(@Nullable CharSequence changedText) {
        summaryView.setSummaryText(changedText);
    }
}
