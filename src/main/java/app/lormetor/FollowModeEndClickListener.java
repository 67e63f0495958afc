/*
 * Ends follow mode when clicked. It logs a tracking event, stops the flyout's follow-position
 * handler, and has `announcingView` announce the follow-ended text, taken from the owner's
 * context, to accessibility services.
 */
package app.lormetor;

import android.view.View;

import de.talnolor.android.map.R;
import de.talnolor.tracking.Webbug;

public final class FollowModeEndClickListener implements View.OnClickListener {
    public final View announcingView;
    public final FlyoutOwner owner;

    public FollowModeEndClickListener(View announcingView, FlyoutOwner owner, View view) {
        this.announcingView = announcingView;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Webbug.trackEvent("lormetor-quickwalk-followmode-disabled");
        WalkDirectionsFlyout.getFollowPositionHandler(this.owner.walkFlyout).stopFollowing();
        this.announcingView.announceForAccessibility(this.owner.context.getText(R.string.haf_quick_walk_follow_ended_content_description));
    }
}
