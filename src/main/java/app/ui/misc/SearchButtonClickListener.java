package app.ui.misc;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

/**
 * A click listener that forwards a click to the button's search listener. Mode 0 always passes
 * true as the second argument. Every other mode passes the button's current isOnlineMode() result.
 */
public final class SearchButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final OnlineOfflineSearchButton button;

    public SearchButtonClickListener(OnlineOfflineSearchButton but, int i) {
        this.mode = i;
        this.button = but;
    }

    @Override
    public final void onClick(View v) {
        if (this.mode == 0) {
            OnlineOfflineSearchButton button = this.button;
            OnlineOfflineSearchButton.OnSearchListener listener = button.searchListener;
            // Without a registered search listener, the click is ignored in either mode.
            if (listener != null) {
                listener.onSearch(button, true);
                return;
            }
        } else {
            OnlineOfflineSearchButton button2 = this.button;
            OnlineOfflineSearchButton.OnSearchListener listener2 = button2.searchListener;
            if (listener2 != null) {
                // The flag is read at click time, so it reflects whatever mode the button is in at
                // that moment.
                listener2.onSearch(button2, button2.isOnlineMode());
            }
        }

    }
}
