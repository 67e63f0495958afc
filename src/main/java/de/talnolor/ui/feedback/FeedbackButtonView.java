/*
 * Shows a feedback button next to a star rating bar and opens a feedback screen when the button is
 * tapped. The layout is inflated in every constructor, and the rating bar gets its change listener
 * at that time. The button's click listener is only attached by the first bind call, which also
 * stores the host and the subject. submitFeedback hands both to a new FeedbackScreen and registers
 * this view as that screen's RatingListener, so the screen can set and read the bar's rating
 * through setTotalRating and getRating.
 */
package de.talnolor.ui.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import de.talnolor.android.R;
import de.talnolor.app.ActivityHost;
import de.talnolor.app.AppPreferences;
import de.talnolor.data.FeedbackSubject;

public class FeedbackButtonView extends LinearLayout implements FeedbackScreen.RatingListener {
    private ActivityHost app;
    private FeedbackSubject feedbackTarget;
    /**
     * Set by the first bindOnce call and never cleared, so the first host and subject passed to
     * bind stay for the life of the view.
     */
    private boolean bound;

    private View feedbackButton;
    private RatingBar ratingBar;

    public FeedbackButtonView(Context context) {
        this(context, null);
    }

    public FeedbackButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedbackButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout's children are added to this LinearLayout and the
        // returned view is this view itself, so the lookup below searches this view's own
        // children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_feedback,
                this, true);
        feedbackButton = rootView.findViewById(R.id.haf_feedback_button);
        initRatingBar();
    }

    private void initRatingBar() {
        ratingBar = findViewById(R.id.haf_feedback_button_stars);
        ratingBar.setOnRatingBarChangeListener(new FeedbackRatingChangeListener(this));
    }

    /**
     * Any later call is ignored, even with a different host or subject. The click listener is
     * therefore attached only once.
     */
    private void bindOnce(ActivityHost activityHost, FeedbackSubject feedbackTarget) {
        if (!bound) {
            this.feedbackTarget = feedbackTarget;
            this.app = activityHost;
            setClickListener();
            bound = true;
        }
    }

    private void setClickListener() {
        feedbackButton.setOnClickListener(new FeedbackClickListener(this));
    }

    /**
     * Uses app and feedbackTarget, which only bind sets. The button cannot reach this method
     * through its click listener before bind has run.
     */
    final void submitFeedback() {
        FeedbackScreen feedback = new FeedbackScreen(app, app.getNavigation().getView(true),
                feedbackTarget);
        feedback.setRatingListener(this);
        app.getNavigation().showScreen(feedback,
                app.getNavigation().getView(true),
                7);
    }

    public void bind(ActivityHost activityHost, FeedbackSubject feedbackTarget) {
        bindOnce(activityHost, feedbackTarget);
    }

    @Override
    public void setTotalRating(float rating) {
        ratingBar.setRating(rating);
    }

    @Override
    public float getRating() {
        return ratingBar.getRating();
    }

    /**
     * Static, so it can be checked before a view is created. It reads a global preference and does
     * not depend on any instance state.
     */
    public static boolean isFeedbackEnabled() {
        return AppPreferences.getInstance().isFeedbackButtonEnabled();
    }
}
