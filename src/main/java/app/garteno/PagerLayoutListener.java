/*
 * Runs once, on the first global layout after registration. It fixes the pager's height to the
 * content view's measured height and then hides the content view.
 */
package app.garteno;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import de.talnolor.tariff.TariffInfoBoxContentView;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.ui.view.CirclePageIndicator;

public final class PagerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TariffInfoBoxContentView contentView;
    public final ViewPager pager;

    public PagerLayoutListener(ViewPager pager, TariffInfoBoxHeader infoBoxHeader, boolean isCategory, CirclePageIndicator indicator, TariffUtil.TariffSection initInfoBox, TariffInfoBoxContentView boxContent) {
        this.pager = pager;
        this.contentView = boxContent;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes, including the one this change triggers,
        // from resizing the pager again.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // setup pager to measured size
        ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();

        // calc sizes only once and keep them fixed
        pagerParams.height = contentView.getHeight();
        pager.setLayoutParams(pagerParams);

        // The height is read before the view is hidden, because a view that is gone is laid out
        // with no height.
        contentView.setVisibility(View.GONE);
        pager.requestLayout();
    }
}
