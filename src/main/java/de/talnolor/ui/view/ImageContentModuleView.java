/*
 * Shows a remote image for a location inside a frame that holds one image view. setLocation reads
 * the "IMAGE_LINK" parameter of the location's content style, hands it to the image view, and
 * hides the whole module when no link is present.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.misc.LocationReceiver;
import app.format.ViewUtils;

import de.talnolor.data.Location;
import de.talnolor.data.TicketConfig;

import java.util.Map;

public final class ImageContentModuleView extends FrameLayout implements LocationReceiver {

    public final OnlineImageView imageView;

    public ImageContentModuleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        // The image view is created in code rather than inflated, and added as the frame's only
        // child.
        OnlineImageView imageView = new OnlineImageView(getContext(), (AttributeSet)null, 0, 6);

        this.addView(imageView);
        this.imageView = imageView;
    }

    @Override
    public void setLocation(Location location) {
        String key = "IMAGE_LINK";
        // location must be non-null; a missing content style or parameter map gives the same
        // result as a missing IMAGE_LINK entry.
        TicketConfig contentStyle = location.getContentStyle();

        Map<String, String> parameters;
        String imageUrl;
        if (contentStyle != null && (parameters = contentStyle.parameters) != null) {
            imageUrl = parameters.get(key);
        } else {
            imageUrl = null;
        }

        imageView.setImageUrl(imageUrl);
        // With a null URL the module takes no space, and with a URL it becomes visible.
        ViewUtils.setVisibleOrGone(this, imageUrl != null);
    }
}
