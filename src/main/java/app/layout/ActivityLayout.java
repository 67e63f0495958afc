package app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The activity's top bar for a screen's own content, for example a search input shown in place of
 * the toolbar, together with the activity's bottom bar, which gives way while the top bar is in
 * use.
 */
public class ActivityLayout extends FrameLayout {

    /**
     * The activity's bottom bar, or null when the activity has none.
     */
    @Nullable
    public View bottomBar;

    public ActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content view added last, or null when the top bar holds none.
     */
    @Nullable
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * The top bar shows one screen's content at a time: content added replaces the content of an
     * earlier screen.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        removeAllViews();
        super.addView(child, params);
    }

    public void setTopBarVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarVisible(boolean visible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static class Params extends FrameLayout.LayoutParams {

        public Params(int width, int height) {
            super(width, height);
        }
    }
}
