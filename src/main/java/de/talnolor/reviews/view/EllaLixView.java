/*
 * Shows an in-app rating prompt as a small state machine: the view inflates its layout and wires
 * the positive, negative and close buttons, and each click moves the state on and refreshes the
 * labels through updateTexts. Liking leads to a store prompt that opens the platform's store
 * review, and disliking leads to a feedback prompt that sends a feedback mail. Every exit goes
 * through hide(), which marks the view closed and records the prompt with the review manager. A
 * config flag switches to a single-step mode with only a positive and a close button, and a
 * registered StateChangedListener is told of each state change.
 */
package de.talnolor.reviews.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import app.config.AppConfig;
import app.format.ViewUtils;
import androidx.appcompat.view.ContextThemeWrapper;
import app.location.PlatformKitHolder;
import ellalix.EllaLixManager;

public class EllaLixView extends RelativeLayout {

    /**
     * Wraps the given context in the dark or light prompt theme, picked by a config flag that
     * defaults to dark; the view's constructor passes this wrapper to the superclass, so inflated
     * children use that theme.
     */
    public static class ThemedContext extends ContextThemeWrapper {

        public ThemedContext(Context base) {
            super(base, AppConfig.instance.getBoolean("ELLALIX_STYLE_DARK", true) ?
                    R.style.HaConTheme_DarkEllaLixStyle : R.style.HaConTheme_LightEllaLixStyle);
        }

    }

    public interface StateChangedListener {

        /**
         * Receives the new state value each time a click or hide() changes it.
         */
        void onStateChanged(int currentState);

    }

    public class DismissClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            hide(EllaLixView.this);
        }

    }

    public class NegativeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch(state) {
                case STATE_INITIAL:
                    Webbug.trackEvent("smartratings-dislike-pressed");
                    if(STATE_FEEDBACK_AFTER_INITIAL_NO != state) {
                        // STATE_FEEDBACK_AFTER_INITIAL_NO has the same value, 4, as
                        // STATE_FEEDBACK, so updateTexts and both click listeners then treat the
                        // view as being in STATE_FEEDBACK.
                        state = STATE_FEEDBACK_AFTER_INITIAL_NO;
                        updateTexts();
                        if(stateListener != null) {
                            stateListener.onStateChanged(STATE_FEEDBACK_AFTER_INITIAL_NO);
                        }
                    }
                    break;
                case STATE_STORE:
                case STATE_FEEDBACK:
                    hide(EllaLixView.this);
                    break;
                case STATE_CLOSED:
                    // Do nothing
                    break;
                // The negative button is hidden by updateButtons whenever googleConform is set,
                // which is also when the state starts as STATE_GOOGLE_CONFORM; that state and any
                // unknown value throw here.
                case STATE_GOOGLE_CONFORM:
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }

    }

    public class PositiveClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch(state) {
                case STATE_INITIAL:
                    Webbug.trackEvent("smartratings-like-pressed");
                    if(STATE_STORE != state) {
                        state = STATE_STORE;
                        updateTexts();
                        if(stateListener != null) {
                            stateListener.onStateChanged(STATE_STORE);
                        }
                    }
                    break;
                case STATE_STORE:
                case STATE_GOOGLE_CONFORM:
                    Webbug.trackEvent("smartratings-willrate-pressed");
                    // look up the hosting activity through the context wrappers
                    Context context = getContext();
                    Activity activity = null;
                    // getContext() returns the ThemedContext wrapper rather than the Activity, so
                    // the loop unwraps base contexts until it finds an Activity or reaches a
                    // non-wrapper; without one the store review is skipped but the view is still
                    // hidden.
                    while(context instanceof ContextWrapper) {
                        if(context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if(activity != null) {
                        PlatformKitHolder.platformKit.openStoreReview(activity);
                    }
                    hide(EllaLixView.this);
                    break;
                case STATE_FEEDBACK:
                    Webbug.trackEvent("smartratings-willgivefeedback-pressed");
                    // The feedback mail is sent using the view's themed context.
                    EllaLixManager.sendFeedbackMail(getContext());
                    hide(EllaLixView.this);
                    break;
                case STATE_CLOSED:
                    // Do nothing
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }

    }

    /**
     * Each state value selects the labels in updateTexts and the behaviour of the click listeners;
     * the state field starts at STATE_INITIAL.
     */
    public static final int STATE_INITIAL = 1;

    public static final int STATE_FEEDBACK_AFTER_INITIAL_NO = 4;

    public static final int STATE_STORE = 2;

    public static final int STATE_FEEDBACK = 4;

    public static final int STATE_CLOSED = 8;

    public static final int STATE_GOOGLE_CONFORM = 16;

    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public View closeButton;

    /**
     * Stays null in edit mode, because the constructor only fetches it outside the layout editor;
     * hide() and computeVisibility() use it without a check.
     */
    public EllaLixManager reviewManager;
    public StateChangedListener stateListener;

    /**
     * Forced to true by the constructor when googleConform is set.
     */
    public boolean showCancelButton;
    public int state = STATE_INITIAL;

    public boolean googleConform;

    public EllaLixView(Context context, AttributeSet attrs) {
        super(new ThemedContext(context), attrs, 0);


        // Attributes are resolved through the themed theme; index 0 of the EllaLixView styleable
        // is read as the show-cancel flag, defaulting to false.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EllaLixView, 0, 0);

        googleConform = AppConfig.instance.getBoolean("ELLALIX_GOOGLE_CONFORM", true);

        try {
            showCancelButton = a.getBoolean(0, false );
            if (googleConform) {
                // on google conform style there always is a cancel button
                showCancelButton = true;
            }
        } finally {
            // Recycling in finally returns the TypedArray to the system even if reading it throws.
            a.recycle();
        }

        if (!isInEditMode()) {
            reviewManager = EllaLixManager.getInstance(getContext());
        }

        // Google-conform mode replaces the initial state, so the first updateTexts call shows the
        // single-button text.
        if (googleConform) {
            state = STATE_GOOGLE_CONFORM;
        }

        // Inflates with attachToRoot true, so the children become this view's content before the
        // lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_smart_review, this, true);

        messageView = findViewById(de.talnolor.common.R.id.text_ellalix_message);
        positiveButton = findViewById(de.talnolor.common.R.id.button_ellalix_positive);
        negativeButton = findViewById(de.talnolor.common.R.id.button_ellalix_negative);
        closeButton = findViewById(de.talnolor.common.R.id.button_ellalix_close);

        // Each button is optional in the layout; a missing one gets no listener and is skipped in
        // updateTexts.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new PositiveClickListener());
        }

        if (negativeButton != null) {
            negativeButton.setOnClickListener(new NegativeClickListener());
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new DismissClickListener());
        }

        // Buttons first, then labels, so visibility and texts match the starting state.
        updateButtons();
        updateTexts();
    }

    /**
     * Closes the given view: the state change and the listener call happen only on the first
     * close, but recordPrompt runs on every call, even when the view was already closed, for
     * example on repeated close-button clicks.
     */
    public static void hide(EllaLixView ellaLixView) {
        if(STATE_CLOSED != ellaLixView.state) {
            ellaLixView.state = STATE_CLOSED;
            // For STATE_CLOSED updateTexts leaves the labels as they are; computeVisibility
            // reports GONE for this state.
            ellaLixView.updateTexts();
            if(ellaLixView.stateListener != null) {
                ellaLixView.stateListener.onStateChanged(STATE_CLOSED);
            }
        }
        ellaLixView.reviewManager.recordPrompt();
    }

    /**
     * Returns GONE when the prompt is configured to appear as a dialog, when the review manager
     * declines to prompt, or once the view is closed, otherwise VISIBLE; the method only computes
     * the value and does not apply it.
     */
    public int computeVisibility() {
        if(AppConfig.instance.getBoolean("ELLALIX_AS_DIALOG", false)
                || !reviewManager.canPrompt()
                || STATE_CLOSED == state) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Sets the labels for the current state from string resources, skipping any view the layout
     * lacks; an unknown state throws IllegalArgumentException.
     */
    public final void updateTexts() {
        switch(state) {
            case STATE_INITIAL:
                if(messageView != null) {
                    messageView.setText(de.talnolor.common.R.string.haf_ellalix_prompt_start_question);
                }
                if(positiveButton != null) {
                    positiveButton.setText(de.talnolor.common.R.string.haf_ellalix_prompt_start_positive_answer);
                }
                if(negativeButton != null) {
                    negativeButton.setText(de.talnolor.common.R.string.haf_ellalix_prompt_start_negative_answer);
                }
                break;
            case STATE_STORE:
                if(messageView != null) {
                    messageView.setText(de.talnolor.common.R.string.haf_ellalix_prompt_store_question);
                }
                if(positiveButton != null) {
                    positiveButton.setText(de.talnolor.common.R.string.haf_ellalix_prompt_store_positive_answer);
                }
                if(negativeButton != null) {
                    negativeButton.setText(de.talnolor.common.R.string.haf_ellalix_prompt_store_negative_answer);
                }
                break;
            case STATE_FEEDBACK:
                if(messageView != null) {
                    messageView.setText(de.talnolor.common.R.string.haf_ellalix_prompt_feedback_question);
                }
                if(positiveButton != null) {
                    positiveButton.setText(de.talnolor.common.R.string.haf_ellalix_prompt_feedback_positive_answer);
                }
                if(negativeButton != null) {
                    negativeButton.setText(de.talnolor.common.R.string.haf_ellalix_prompt_feedback_negative_answer);
                }
                break;
            // Only the message and positive labels are set, because updateButtons hides the
            // negative button in this mode.
            case STATE_GOOGLE_CONFORM:
                if(messageView != null) {
                    messageView.setText(de.talnolor.common.R.string.haf_ellalix_googleconform_text);
                }
                if(positiveButton != null) {
                    positiveButton.setText(de.talnolor.common.R.string.haf_ellalix_googleconform_positive_button);
                }
                break;
            case STATE_CLOSED:
                // Do nothing
               break;
            default:
                throw new IllegalArgumentException("Illegal value for state: " + state);
        }
    }

    /**
     * Visibility depends only on googleConform and showCancelButton, not on state: with
     * googleConform false and showCancelButton true, the close and negative buttons show and the
     * icon is hidden.
     */
    public final void updateButtons() {
        ViewUtils.setVisible(closeButton, googleConform || showCancelButton);
        ViewUtils.setVisible(negativeButton, !googleConform);
        ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.image_ellalix_icon), googleConform);
    }

    /**
     * Refreshes the buttons at once; when googleConform is set updateButtons still shows the close
     * button, whatever this value is.
     */
    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
        updateButtons();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since each call site checks
     * for null.
     */
    public void setStateChangedListener(StateChangedListener stateListener) {
        this.stateListener = stateListener;

    }

}
