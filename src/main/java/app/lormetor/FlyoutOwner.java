package app.lormetor;

import android.content.Context;

/**
 * What the follow mode buttons' click listeners need: the walk flyout and its context.
 */
public final class FlyoutOwner {
    public final WalkDirectionsFlyout walkFlyout;
    public final Context context;

    public FlyoutOwner(WalkDirectionsFlyout walkFlyout, Context context) {
        this.walkFlyout = walkFlyout;
        this.context = context;
    }
}
