/*
 * Bottom navigation tab that inflates its own layout and reads its paddings and label shrink scale
 * from resources. On animated deselect the label scales down to shrinkScale, and on animated
 * select it scales back to 1. The superclass handles the rest of the selection change.
 */
package bottomnav;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.ui.bottomnavigation.BottomNavigationTab;

public class FixedBottomNavigationItem extends BottomNavigationTab {

    public float shrinkScale;

    public FixedBottomNavigationItem(Context context) {
        super(context);
    }

    @Override
    public void setupLayout() {
        selectedPadding = getResources().getInteger(R.integer.haf_bottom_navigation_item_paddingTopActive);
        unselectedPadding = getResources().getInteger(R.integer.haf_bottom_navigation_item_paddingTopInActive);

        View root = LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_fixed_bottom_navigation_item, this, true);

        contentView = root.findViewById(de.talnolor.android.R.id.fixed_bottom_navigation_item_container);
        labelView = root.findViewById(de.talnolor.android.R.id.fixed_bottom_navigation_item_title);
        iconView = root.findViewById(de.talnolor.android.R.id.fixed_bottom_navigation_item_icon);

        TypedValue animationScaleValue = new TypedValue();
        getResources().getValue(R.dimen.haf_bottom_navigation_item_animationScale, animationScaleValue, true);
        // getValue resolves references (true), and getFloat expects the dimen to be stored as a
        // float value.
        shrinkScale = animationScaleValue.getFloat();

        // The tab takes only as much width as it needs and the full height of its parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void select(boolean animate, int duration) {
        if (animate) {
            // Without animation the label scale is left unchanged here.
            labelView.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
        }
        super.select(animate, duration);
    }

    @Override
    public void deselect(boolean animate, int duration) {
        if (animate) {
            labelView.animate().scaleX(shrinkScale).scaleY(shrinkScale).setDuration(duration).start();
        }
        super.deselect(animate, duration);
    }
}
