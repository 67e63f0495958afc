/*
 * Applies one of two visible states to a FavoriteConnectionFragment page on the UI thread: the
 * connection, or the no-content layout with a message. Each view is null-checked, since any of
 * them may be missing from the layout or not yet looked up.
 */
package app.home2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.ui.view.ConnectionView;

public class FavoriteViewUpdater implements Runnable
{
    public final FavoriteConnectionFragment owner;
    public final boolean showEmpty;
    public final CharSequence message;

    public FavoriteViewUpdater(FavoriteConnectionFragment owner, boolean showEmpty, CharSequence message)
    {
        this.owner = owner;
        this.showEmpty = showEmpty;
        this.message = message;
    }

    @Override
    public void run() {
        // Loading is hidden in both states, so any delivered result ends the loading view.
        View view = owner.loadingView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // true hides the placeholder and error, and shows the connection with walk info off and
        // travel infos fixed at two lines.
        if (showEmpty) {
            FrameLayout frameLayout = owner.noContentLayout;
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }

            TextView errorText = owner.errorText;
            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }

            ConnectionView connectionView = owner.connectionView;
            if (connectionView != null) {
                connectionView.setVisibility(View.VISIBLE);
                owner.connectionView.setWalkInfoVisible(false);
                owner.connectionView.setTravelInfosFixLinesCount(2);
            }
        } else {
            // false shows the placeholder and the error with message, and hides the connection;
            // message is ignored in the true branch.
            FrameLayout frameLayout = owner.noContentLayout;
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            TextView errorText = owner.errorText;
            if (errorText != null) {
                errorText.setVisibility(View.VISIBLE);
                owner.errorText.setText(message);
            }

            ConnectionView connectionView = owner.connectionView;
            if (connectionView != null) {
                connectionView.setVisibility(View.GONE);
            }
        }
    }
}
