/*
 * Observes a Boolean error flag and sets the error group's visibility to match. A true value also
 * hides the booking group and shows the header image in grayscale.
 */
package app.booking.tier;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import app.format.ViewUtils;

public final class ErrorVisibilityObserver<T> implements Observer {
    public final View bookingGroup;
    public final ImageView headerImage;
    public final View errorGroup;

    @Override
    public void onChanged(Object t) {
        Boolean hasError = (Boolean) t;
        // False only hides the error group. The booking group and the image filter are left as
        // they are, and LoadingObserver is what shows the booking group again.
        if (hasError) {
            ViewUtils.setVisibleOrGone(bookingGroup, false);
            ImageView image = headerImage;
            if (image != null) {
                // Show the vehicle image in grayscale while the error is visible
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.0F);
                image.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        }
        ViewUtils.setVisibleOrGone(errorGroup, hasError);
    }

    public ErrorVisibilityObserver(View bookingGroup, ImageView headerImage, View errorGroup) {
        this.bookingGroup = bookingGroup;
        this.headerImage = headerImage;
        this.errorGroup = errorGroup;
    }
}
