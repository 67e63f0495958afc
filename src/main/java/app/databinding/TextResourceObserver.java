/*
 * Shows a HeaderText in a TextView. Null values are ignored, a value without args sets the plain
 * string resource, and a value with args formats the resource with a copy of them.
 */
package app.databinding;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.Arrays;

public final class TextResourceObserver<T> implements Observer<HeaderText> {

    public final TextView textView;

    public TextResourceObserver(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onChanged(HeaderText value) {
        if (value == null) {
            return;
        }
        if (value.args == null) {
            textView.setText(value.resId);
            return;
        }
        textView.setText(this.textView.getContext().getString(value.resId, Arrays.copyOf(value.args, value.args.length)));
    }
}
