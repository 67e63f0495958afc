/*
 * Inflates the info box header of a tariff screen and keeps the selected section in live data.
 * With no category it shows the single section in the content view. With a category it shows a
 * merged overview that holds the longest non-empty text of each field across the sections, plus a
 * pager of the single sections with a page indicator. The pager starts on the initial section,
 * posts each newly selected section into the live data and logs the swipe direction. A one-time
 * layout listener sizes the pager to the overview's height and then hides the overview.
 */
package app.garteno;

import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import app.format.ViewUtils;
import de.talnolor.android.R;
import de.talnolor.tariff.TariffInfoBoxContentView;
import de.talnolor.tariff.TariffInfoPagerAdapter;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;

import java.util.Objects;

public final class TariffInfoBoxHeader extends TariffStubInflater {
    /**
     * Starts as the constructor's section and is replaced from the pager on each page selection,
     * so observers follow the shown section.
     */
    public final MutableLiveData<TariffUtil.TariffSection> infoBox;
    /**
     * When null, the header shows one section and no pager.
     */
    public final TariffUtil.TariffCategory tariffInfoList;

    public TariffInfoBoxHeader(TariffUtil.TariffSection initInfoBox, TariffUtil.TariffCategory tariffInfoList) {
        this.tariffInfoList = tariffInfoList;
        this.infoBox = new MutableLiveData<>(initInfoBox);
    }

    @Override // app.garteno.TariffStubInflater
    public void inflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.haf_tariff_header_infobox);
        View inflatedView = stub.inflate();
        final TariffInfoBoxContentView boxContent = inflatedView.findViewById(de.talnolor.common.R.id.tariff_info_content);
        final ViewPager viewPager = inflatedView.findViewById(de.talnolor.common.R.id.content_tariff_infobox_pager);
        final CirclePageIndicator indicator = inflatedView.findViewById(de.talnolor.common.R.id.content_tariff_infobox_pager_indicator);
        final TariffUtil.TariffCategory categorizedInfoBox = this.tariffInfoList;
        final boolean isCategory = categorizedInfoBox != null;

        Object infoBoxData = this.infoBox.getValue();
        // The live data must hold a section when the stub is inflated; a null value throws here,
        // in the category case too.
        Objects.requireNonNull(infoBoxData);

        final TariffUtil.TariffSection initInfoBox = (TariffUtil.TariffSection) infoBoxData;
        // Used as the view visibility: 0 is VISIBLE and 4 is INVISIBLE. In the category case the
        // merged overview keeps its place in the layout and gets measured, but is not drawn.
        int defaultContent = 0;
        if (boxContent != null) {
            if (isCategory) {
                // merge the sections, keeping the most specific text of each field
                TariffUtil.TariffSection overviewInfo = new TariffUtil.TariffSection();
                // Example: sections titled "Zone A" and "Zone AB" give the title "Zone AB". A
                // field that is null or empty in every section keeps the value the new section
                // started with.
                for (TariffUtil.TariffSection section : categorizedInfoBox.sections) {
                    if (isMoreSpecific(section.title, overviewInfo.title)) {
                        overviewInfo.title = section.title;
                    }
                    if (isMoreSpecific(section.description, overviewInfo.description)) {
                        overviewInfo.description = section.description;
                    }
                    if (isMoreSpecific(section.startLocation, overviewInfo.startLocation)) {
                        overviewInfo.startLocation = section.startLocation;
                    }
                    if (isMoreSpecific(section.endLocation, overviewInfo.endLocation)) {
                        overviewInfo.endLocation = section.endLocation;
                    }
                    if (isMoreSpecific(section.priceText, overviewInfo.priceText)) {
                        overviewInfo.priceText = section.priceText;
                    }
                    if (isMoreSpecific(section.pricePrefix, overviewInfo.pricePrefix)) {
                        overviewInfo.pricePrefix = section.pricePrefix;
                    }
                    if (isMoreSpecific(section.priceSuffix, overviewInfo.priceSuffix)) {
                        overviewInfo.priceSuffix = section.priceSuffix;
                    }
                }
                boxContent.setTariffInfoBox(overviewInfo, "TariffDetailsHeaderInfo", true);
                defaultContent = 4;
            } else {
                boxContent.setTariffInfoBox(initInfoBox, "TariffDetailsHeaderInfo");
            }
            boxContent.setVisibility(defaultContent);
        }
        // Pager and indicator are visible only in the category case.
        ViewUtils.setVisibleOrGone(viewPager, isCategory);
        ViewUtils.setVisibleOrGone(indicator, isCategory);

        // Without a pager or an indicator, no pager is set up, and in the category case the merged
        // overview stays invisible.
        if (viewPager != null && isCategory && indicator != null) {
            viewPager.setAdapter(new TariffInfoPagerAdapter(categorizedInfoBox));
            int selectedIndex = 0;
            // The initial section is found by equality; if it is not in the list, the pager starts
            // on page 0. For sections [a, b, c] with b selected, it starts on page 1.
            if (categorizedInfoBox.sections.contains(initInfoBox)) {
                selectedIndex = categorizedInfoBox.sections.indexOf(initInfoBox);
            }
            viewPager.setCurrentItem(selectedIndex);
            indicator.setViewPager(viewPager);
            // The listener starts from the same index, so the first swipe's direction is judged
            // against the starting page.
            viewPager.addOnPageChangeListener(new InfoBoxPageChangeListener(selectedIndex));
            if (boxContent != null) {
                ViewTreeObserver viewTreeObserver = boxContent.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // After this layout the listener fixes the pager's height and hides the merged
                    // overview, so the pager takes the overview's place.
                    viewTreeObserver.addOnGlobalLayoutListener(new PagerLayoutListener(viewPager, this, isCategory, indicator, initInfoBox, boxContent));
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty infoField when current is null or infoField is strictly
     * longer, so among texts of equal length the one kept first wins. For example, "2 zones" beats
     * "1 zone", but not "3 zones".
     */
    public final boolean isMoreSpecific(String infoField, String current) {
        // requires a non-null, non-empty string
        if (infoField == null || infoField.length() == 0) {
            return false;
        }
        // any string is better than null
        if (current == null) {
            return true;
        }
        // prefer the longer text
        return infoField.length() > current.length();
    }

    public final class InfoBoxPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the last selected page, compared with each new selection to decide the swipe
         * direction.
         */
        public int position;

        public InfoBoxPageChangeListener(int selectedIndex) {
            this.position = selectedIndex;
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageSelected(int position) {
            TariffUtil.TariffSection currentInfo;
            TariffUtil.TariffCategory currentTariffList = TariffInfoBoxHeader.this.tariffInfoList;
            // A null list or a null section at that page leaves the live data unchanged, but the
            // swipe is still logged. postValue hands the section to observers on a later main
            // thread pass.
            if (!(currentTariffList == null || currentTariffList.sections == null || (currentInfo = (currentTariffList).sections.get(position)) == null)) {
                TariffInfoBoxHeader.this.infoBox.postValue(currentInfo);
            }

            String direction;
            // Equal positions count as forward: going from page 2 to page 1 logs backward, and
            // from 1 to 2 logs forward.
            if (position < this.position) {
                direction = "backward";
            } else {
                direction = "forward";
            }

            // log swipe event
            Webbug.trackEvent("tariff-overview-header-swiped", new Webbug.Parameter("type", direction));
            // Updated after logging, so the next selection is compared with this page.
            this.position = position;
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int state) {
        }
    }
}
