/*
 * Maps pager positions to calendar days around an anchor date and renders each page as a clickable
 * TextView of the formatted date. Position pastDays is the anchor day itself, and getDateAt and
 * getPositionOf convert in the two directions. The anchor is startDate only when both limits are
 * -1, and fallbackDate otherwise.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.format.TransitTextFormat;
import app.journey2.DateTime;
import de.talnolor.common.R;
import androidx.viewpager.widget.PagerAdapter;

import java.util.concurrent.TimeUnit;

/**
 * Adapter for a pager in which every page corresponds to the day of its
 * list position and which allows scrolling the past.
 */
public class DatePagerAdapter extends PagerAdapter {

    public DateTime startDate;

    public final DateTime fallbackDate;
    public final Context context;
    public final View.OnClickListener clickListener;
    public final int pastDays;
    public final int futureDays;

    public final int pastLimit;
    public final int futureLimit;

    public DatePagerAdapter(Context context, DateTime startDate,
                            DateTime fallbackDate, View.OnClickListener clickListener,
                            int pastLimit, int futureLimit) {
        this.context = context;
        this.startDate = startDate;
        this.clickListener = clickListener;

        this.pastLimit = pastLimit;
        this.futureLimit = futureLimit;
        this.fallbackDate = fallbackDate;

        // A future limit of -1 or less means 730 days; otherwise the limit is used. A past limit
        // above -1 is stored negated, and -1 or less gives 730. With both limits at -1 the pager
        // has 730 + 730 + 1 = 1461 pages.
        this.futureDays = futureLimit <= -1 ? 730 : futureLimit;    // 2 Jahre future
        this.pastDays = pastLimit > -1 ? -pastLimit : 730;          // 2 Jahre in der vergangenheit

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return futureDays+pastDays+1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DateTime date = getDateAt(position);
        String text1 = TransitTextFormat.formatDate(context, date);
        String text2 = context.getString(R.string.haf_descr_date_prefix) + " " + TransitTextFormat.formatDateStyled(context, date, false, 2);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        TextView textView = (TextView) layoutInflater.inflate(R.layout.haf_date_viewpager_item, container, false);
        textView.setText(text1);
        textView.setContentDescription(text2);
        // The day is kept on the view under tag_date, because the shared click listener receives
        // only the view.
        textView.setTag(R.id.tag_date, date);
        textView.setOnClickListener(clickListener);

        container.addView(textView);

        return textView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
        // changed startDate is picked up.
        return -2;
    }

    public DateTime getDateAt(int position) {
        int offset = position - pastDays;
        DateTime offsetDate = pastLimit == -1 && futureLimit == -1 ? startDate : fallbackDate;
        long millis = offsetDate.getMillis();
        // Adds whole days as milliseconds; with default limits, position 731 gives an offset of 1,
        // which is the day after startDate.
        long actual =  millis + TimeUnit.MILLISECONDS.convert(offset, TimeUnit.DAYS);
        DateTime date = new DateTime();
        date.setMillis(actual);
        return date;
    }

    public int getPositionOf(DateTime date) {
        DateTime offsetDate = pastLimit == -1 && futureLimit == -1 ? startDate : fallbackDate;
        return date.toDayCount() - offsetDate.toDayCount() + pastDays;
    }
}
