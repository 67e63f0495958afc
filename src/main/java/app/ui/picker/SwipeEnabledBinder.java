/*
 * Turns each Boolean emitted by an observed source into the swipe-enabled state of the wrapped
 * OptionDescriptionView.
 */
package app.ui.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.ui.view.OptionDescriptionView;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeEnabledBinder<T> implements Observer<Boolean> {

    @NonNull
    public final OptionDescriptionView swipeView;

    public SwipeEnabledBinder(@NonNull OptionDescriptionView swipeView) {
        this.swipeView = swipeView;
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        // Null-safe comparison: only true enables swiping, while false or null (no value yet)
        // disables it.
        swipeView.setSwipeEnabled(Intrinsics.areEqual(aBoolean, true));
    }
}
