/*
 * Forwards each CharSequence the observed source emits, null included, unchanged to the wrapped
 * OptionDescriptionView as its description text; the type parameter T is not used by the code.
 */
package app.ui.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.ui.view.OptionDescriptionView;

public final class OptionDescriptionBinder<T> implements Observer<CharSequence> {

    @NonNull
    public final OptionDescriptionView descriptionView;

    public OptionDescriptionBinder(@NonNull OptionDescriptionView descriptionView) {
        this.descriptionView = descriptionView;
    }

    @Override
    public void onChanged(@Nullable CharSequence changedText) {
        descriptionView.setDescriptionText(changedText);
    }
}
