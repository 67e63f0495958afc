/*
 * Click handler that clears the time in a ShareLocationDialog by calling updateTime with null for
 * the text and anchor views it was built with. The clicked view itself is ignored.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import app.journey2.DateTime;

public final class ResetClickListener implements View.OnClickListener {
    public final TextView textView;
    public final View anchorView;
    public final ShareLocationDialog owner;
    public ResetClickListener(TextView textView, View anchorView, ShareLocationDialog owner, DateTime time) {
        this.textView = textView;
        this.anchorView = anchorView;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.updateTime(null, textView, anchorView);
    }
}
