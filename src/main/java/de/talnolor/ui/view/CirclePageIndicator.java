/*
 * Draws one outlined circle per page of the attached pager's adapter, plus one filled circle that
 * slides between them as the pager scrolls. setViewPager registers the view as the pager's
 * page-change listener. The scroll and select callbacks then store the page position and
 * fractional offset that onDraw reads. The page count decides both the measured width and how many
 * circles are drawn; with no pager or adapter it is 0 and nothing is drawn.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of circles under a {@link ViewPager}, one per page, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public int currentPage;
    public float pageOffset;
    /**
     * Radius and gap are in pixels, fixed at 4 dp and 6 dp; at density 2 that gives radius 8 and
     * gap 12.
     */
    public final float radius;
    public final float gap;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 6 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xff808080);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xff808080);
    }

    /**
     * Follows the given pager; null detaches the indicator from its pager.
     */
    public void setViewPager(ViewPager pager) {
        // Returning early on the same pager keeps the listener from being added twice.
        if (viewPager == pager) {
            return;
        }
        // Detaching from the previous pager stops its scrolling from moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            currentPage = pager.getCurrentItem();
        }
        // A new pager can have a different page count and so a different width, hence the relayout
        // as well as the redraw.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager pager, int initialPosition) {
        // Attaching first reads the pager's current item; the given position then overrides it.
        setViewPager(pager);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    public int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Three pages at radius 8 and gap 12 with no padding give 48 + 24 + 1 = 73; the extra
        // pixel covers the truncation to int.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        // Twice the stroke width is added so the outline of the circles is not clipped at top and
        // bottom.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // Centres the row in the padded area; left is the centre of the first circle, not its
        // edge.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = 2 * radius + gap;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, strokePaint);
        }
        // Position 1 with offset 0.5 and a step of 28 puts the filled circle 42 px right of the
        // first centre, halfway between circles 1 and 2.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // A settled selection has no partial offset, so the filled circle snaps onto its page.
        pageOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
