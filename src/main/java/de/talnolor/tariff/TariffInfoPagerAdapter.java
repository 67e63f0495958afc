/*
 * Supplies a ViewPager with one TariffInfoBoxContentView per section of a tariff category. Pages
 * are built on demand in instantiateItem and removed in destroyItem.
 */
package de.talnolor.tariff;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import de.talnolor.tariff.TariffUtil.TariffCategory;
import de.talnolor.tariff.TariffUtil.TariffSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter instantiating and holding {@link TariffInfoBoxContentView}s in
 * a {@code ViewPager}.
 */
public class TariffInfoPagerAdapter extends PagerAdapter {

    private List<TariffSection> infoBoxes;

    public TariffInfoPagerAdapter(TariffCategory group) {
        infoBoxes = group.sections;
        // A category without sections gets an empty list, so getCount returns zero instead of
        // throwing.
        if (infoBoxes == null) {
            // prevent NPE
            infoBoxes = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return infoBoxes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view returned by instantiateItem is also the key object handed back by the pager, so
        // an identity check is enough.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int pos, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int pos) {
        TariffInfoBoxContentView contentView = new TariffInfoBoxContentView(viewGroup.getContext());
        contentView.setTariffInfoBox(infoBoxes.get(pos), "TariffDetailsHeaderInfo", true);
        viewGroup.addView(contentView, 0);
        viewGroup.invalidate();
        return contentView;
    }

}
