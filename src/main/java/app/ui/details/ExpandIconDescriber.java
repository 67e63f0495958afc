/*
 * Keeps an expand toggle readable for accessibility. When the ExpandView opens or closes, an
 * ImageView toggle switches between the collapse and expand drawables, and its content description
 * switches between the hide and show labels.
 */
package app.ui.details;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import app.journey2.JourneySection;

import de.talnolor.common.R;
import de.talnolor.ui.view.ExpandView;

public class ExpandIconDescriber extends ExpandView.ExpandClickListener {

    public JourneySection details;

    /**
     * Public so callers can swap the announced labels after construction.
     */
    @StringRes public int showLabelRes = R.string.haf_descr_details_show;
    @StringRes public int hideLabelRes = R.string.haf_descr_details_hide;

    public ExpandIconDescriber(ExpandView view, JourneySection details) {
        super(view);
        this.details = details;
    }

    @Override
    public void onExpandChanged(View expandParent, ExpandView view, boolean expanded) {
        // Parents that are not ImageViews are left untouched.
        if (expandParent instanceof ImageView) {
            ((ImageView) expandParent).setImageResource(expanded ? de.talnolor.android.R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);

            Resources resources = expandParent.getContext().getResources();
            String label = expanded ? resources.getString(hideLabelRes) : resources.getString(showLabelRes);
            expandParent.setContentDescription(label);
        }
    }
}
