package backpress;

import androidx.activity.OnBackPressedCallback;

/**
 * A back-press callback that hands the back press to {@link #onBack()}.
 */
public abstract class BackCallback extends OnBackPressedCallback {

    public BackCallback(boolean enabled) {
        super(enabled);
    }

    /**
     * Handles a back press while this callback is enabled.
     */
    public abstract void onBack();

    @Override
    public void handleOnBackPressed() {
        onBack();
    }
}
