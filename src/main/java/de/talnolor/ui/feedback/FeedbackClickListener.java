package de.talnolor.ui.feedback;

import android.view.View;

/**
 * Opens the feedback screen when the feedback button is clicked.
 */
public final class FeedbackClickListener implements View.OnClickListener {

    public final FeedbackButtonView view;

    public FeedbackClickListener(FeedbackButtonView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submitFeedback();
    }
}
