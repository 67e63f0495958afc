/*
 * Observes a Boolean loading flag. While it is true, the progress view shows and the booking and
 * error groups are hidden; when it is false, the booking group shows again and the progress view
 * hides.
 */
package app.booking.tier;

import android.view.View;

import androidx.lifecycle.Observer;

import app.format.ViewUtils;

public final class LoadingObserver<T> implements Observer {
    public final View errorGroup;
    public final View bookingGroup;
    public final View progressView;

    @Override
    public void onChanged(Object t) {
        Boolean isLoading = (Boolean) t;
        // The error group is hidden only on true; a false value leaves it to
        // ErrorVisibilityObserver.
        if (isLoading) {
            ViewUtils.setVisibleOrGone(errorGroup, false);
        }
        ViewUtils.setVisibleOrGone(bookingGroup, !isLoading);
        ViewUtils.setVisibleOrGone(progressView, isLoading);
    }

    public LoadingObserver(View errorGroup, View bookingGroup, View progressView) {
        this.errorGroup = errorGroup;
        this.bookingGroup = bookingGroup;
        this.progressView = progressView;
    }

}
