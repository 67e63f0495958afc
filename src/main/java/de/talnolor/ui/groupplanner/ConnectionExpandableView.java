/*
 * An expandable connection header with a title and a right-hand command button tinted in the
 * primary color. The setters for the button and container check for null first, so a layout
 * without them is tolerated. Clicks are taken by the surrounding container rather than the button
 * itself, and expansion only swaps the button's collapse or expand icon.
 */
package de.talnolor.ui.groupplanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.ExpandableView;
import de.talnolor.utils.AppUtils;

public class ConnectionExpandableView extends ExpandableView {

    public ImageButton rightCommandButton;

    public View rightCommandContainer;

    public ConnectionExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_expandable_connection, this, true);
        rightCommandButton = (ImageButton) findViewById(de.talnolor.common.R.id.button_right_action);
        if (rightCommandButton != null) {
            rightCommandButton.setColorFilter(getContext().getColor(de.talnolor.R.color.haf_primary));
        }
        rightCommandContainer = findViewById(de.talnolor.common.R.id.expandable_connection_container);
    }

    @Override
    public void setExpanded(final boolean expanded) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rightCommandButton.setImageResource(expanded ? R.drawable.haf_connection_collapse : R.drawable.haf_connection_expand);
            }
        });
    }

    /**
     * Looks up the title view on each call and assumes the layout contains it.
     */
    public void setTitleText(String text) {
        ((TextView) findViewById(de.talnolor.common.R.id.expandable_connection_container_title)).setText(text);
    }

    /**
     * @param res resource id of the right command button's icon, or -1 to hide the button
     */
    @Deprecated
    public void setRightCommandButtonIcon(int res) {
        // Any value other than -1 is treated as a drawable resource and also makes the button
        // visible again.
        if (rightCommandButton != null) {
            if (res == -1) {
                rightCommandButton.setVisibility(GONE);
            } else {
                rightCommandButton.setImageResource(res);
                rightCommandButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setRightCommandButtonBackground(Drawable background) {
        if (rightCommandButton != null) {
            rightCommandButton.setBackground(background);
        }
    }

    public void setRightCommandButtonListener(View.OnClickListener listener) {
        // The listener goes on the container, so the whole container area, not only the button,
        // responds to taps.
        if (rightCommandContainer != null) {
            rightCommandContainer.setOnClickListener(listener);
        }
    }

    public void setRightCommandButtonDescription(String description) {
        if (rightCommandButton != null) {
            rightCommandButton.setContentDescription(description);
        }
    }

    public void setRightCommandButtonClickable(boolean clickable) {
        if (rightCommandButton != null) {
            rightCommandButton.setClickable(clickable);
        }
    }
}
