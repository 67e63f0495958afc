package de.talnolor.ui.feedback;

import android.widget.RatingBar;

/**
 * Opens the feedback screen when the user sets stars. Ratings set by code, e.g. from the
 * feedback screen, open nothing.
 */
public final class FeedbackRatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final FeedbackButtonView view;

    public FeedbackRatingChangeListener(FeedbackButtonView view) {
        this.view = view;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            view.submitFeedback();
        }
    }
}
