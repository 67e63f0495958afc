/*
 * Keeps two text views in step with a Boolean LiveData: both receive the same visibility flag.
 * Null values are ignored, so the views keep their previous state until a real value arrives.
 */
package app.booking.tier;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.format.ViewUtils;

public final class TextViewVisibilityObserver<T> implements Observer<Boolean> {
    public final TextView secondView;
    public final TextView firstView;

    public TextViewVisibilityObserver(TextView textView, TextView textView2) {
        this.firstView = textView;
        this.secondView = textView2;
    }

    @Override
    public void onChanged(Boolean value) {
        Boolean bool = value;
        if (bool != null) {
            boolean booleanValue = bool.booleanValue();
            ViewUtils.setVisibleOrGone(this.firstView, booleanValue);
            ViewUtils.setVisibleOrGone(this.secondView, booleanValue);
        }
    }
}
