/*
 * Performs one of three view updates on a LocationSearchFragment as a Runnable, so callers can
 * post it. Case 0 focuses the input and opens the keyboard; case 1 switches between voice and
 * clear buttons from voice availability and the input text; any other value syncs the list header
 * and progress view with isLoading.
 */
package app.journey;

import android.view.View;

import app.config.AppConfig;
import app.format.ViewUtils;
import de.talnolor.utils.AppUtils;

/**
 * Runs one of the view updates of the location search screen, selected by {@code caseIndex}.
 */
public final class SearchFieldUpdater implements Runnable {
    public final int caseIndex;
    public final LocationSearchFragment target;

    @Override
    public final void run() {
        boolean showVoiceButton = false;
        switch (this.caseIndex) {
            case 0:
                // Focus comes first so the keyboard opens for the input field.
                this.target.inputEditText.requestFocus();
                AppUtils.showKeyboard(this.target.inputEditText.getContext(), this.target.inputEditText);
                return;
            case 1:
                if (this.target.inputEditText != null) {
                    // ENABLE_SPEECH_SEARCH defaults to true; device voice support is only queried
                    // when it is on.
                    boolean voiceInputAvailable = AppConfig.instance.getBoolean("ENABLE_SPEECH_SEARCH", true) ? AppUtils.isVoiceInputAvailable(this.target.getContext()) : false;
                    // The voice button shows only while the text is empty, e.g. typing "a" hides
                    // it.
                    if (voiceInputAvailable && this.target.inputEditText.getText().length() == 0) {
                        showVoiceButton = true;
                    }
                    ViewUtils.setVisible(this.target.voiceButton, showVoiceButton);
                }
                // Example: empty text with voice gives voice visible, clear gone; "Berlin" gives
                // voice hidden, clear visible and enabled; empty text without voice gives clear
                // visible but disabled.
                if (this.target.clearButton == null) {
                    return;
                }
                // The clear button is only shown while the voice button is hidden
                if (this.target.voiceButton == null || this.target.voiceButton.getVisibility() != View.VISIBLE) {
                    // The visible clear button is enabled only when there is text to clear.
                    this.target.clearButton.setVisibility(View.VISIBLE);
                    View clearButton = this.target.clearButton;
                    clearButton.setEnabled(this.target.inputEditText.getText().length() > 0);
                    return;
                }
                this.target.clearButton.setVisibility(View.GONE);
                return;
            default:
                // The header is hidden and the progress view shown while loading, and the reverse
                // afterwards.
                this.target.adapter.showHeader = !this.target.isLoading;
                this.target.adapter.notifyDataSetChanged();
                ViewUtils.setVisible(this.target.progressView, this.target.isLoading);
                return;
        }
    }

    public SearchFieldUpdater(LocationSearchFragment locationSearchFragment, int i) {
        this.caseIndex = i;
        this.target = locationSearchFragment;
    }
}
