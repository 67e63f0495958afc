/*
 * Draws two bitmaps stacked vertically, the start icon centred at one quarter of the view's height
 * and the destination icon at three quarters, with a filled rectangle in the connector colour
 * between them. The constructor reads icon resources and connector width from styled attributes,
 * with defaults, turns the drawables into bitmaps and prepares the paint. Measuring asks for room
 * for two start-icon heights plus padding. onDraw works out every position again on each pass from
 * the current size and keeps them in the public fields.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.utils.GraphicUtils;

public class AbAnIconView extends View {

    public Bitmap startIcon;
    public Bitmap destIcon;

    public int startIconRes;
    public int destIconRes;
    public int connectorColorRes;
    public int connectorWidth;
    public int connectorPaddingVertical;

    public Paint connectorPaint;

    public int iconStartX;
    public int iconStartY;
    public int iconDestY;

    public Rect connectorRect;

    public boolean drawConnector;

    public AbAnIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The literal indices 0 to 3 passed to the getters below are positions in the
        // R.styleable.AbAnIconView array, so they must follow that array's attribute order.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.AbAnIconView, 0, 0
        );

        try {
            startIconRes = a.getResourceId(
                    2,
                    de.talnolor.android.R.drawable.haf_ic_loc_start
            );
            destIconRes = a.getResourceId(
                    3,
                    de.talnolor.android.R.drawable.haf_ic_loc_dest
            );

            connectorColorRes = a.getResourceId(
                    0,
                    R.color.haf_aban_connector_color
            );

            // The fallback dimension is cut to an int, while an attribute value is converted by
            // getDimensionPixelSize.
            connectorWidth = a.getDimensionPixelSize(
                    1,
                    (int) getResources().getDimension(R.dimen.haf_aban_connector_width)
            );
        } finally {
            // Recycling inside finally returns the TypedArray even if a lookup throws.
            a.recycle();
        }

        connectorRect = new Rect();
        Resources r = getContext().getResources();

        startIcon = GraphicUtils.toBitmapOrNull(getContext().getDrawable(startIconRes));
        destIcon = GraphicUtils.toBitmapOrNull(getContext().getDrawable(destIconRes));

        connectorPaddingVertical = r.getDimensionPixelSize(R.dimen.haf_aban_connector_padding_vertical);

        connectorPaint = new Paint();
        connectorPaint.setColor(getContext().getColor(connectorColorRes));
    }

    @Override
    public int getSuggestedMinimumHeight() {
        // The destination icon is sized from the start icon as well, so both are treated as the
        // same size; a 24px icon with 4px padding asks for at least 56px.
        return Math.max(2 * startIcon.getHeight() + 2 * connectorPaddingVertical, super.getSuggestedMinimumHeight());
    }

    @Override
    public int getSuggestedMinimumWidth() {
        // The view must fit whichever is wider, the icon or the connector bar.
        return Math.max(Math.max(startIcon.getWidth(), connectorWidth), super.getSuggestedMinimumWidth());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedWidth = getSuggestedMinimumWidth();
        int suggestedHeight = getSuggestedMinimumHeight();

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED matches neither case and keeps the suggested size unchanged; the same holds
        // for the height switch.
        switch (wMode) {
            case MeasureSpec.AT_MOST:
                suggestedWidth = Math.min(suggestedWidth, wSize);
                break;
            case MeasureSpec.EXACTLY:
                suggestedWidth = wSize;
                break;
        }
        switch (hMode) {
            case MeasureSpec.AT_MOST:
                suggestedHeight = Math.min(suggestedHeight, hSize);
                break;
            case MeasureSpec.EXACTLY:
                suggestedHeight = hSize;
                break;
        }
        setMeasuredDimension(suggestedWidth, suggestedHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int midX = width / 2;
        int quarterHeight = height / 4;

        int iconWidth = startIcon.getWidth();
        int iconHeight = startIcon.getHeight();

        // Example: width 48, height 100 and a 24x24 icon give midX 24 and quarterHeight 25, so
        // iconStartX is 12, iconStartY is 13 and iconDestY is 63.
        iconStartX = midX - iconWidth / 2;
        iconStartY = quarterHeight - iconHeight / 2;
        iconDestY = quarterHeight * 3 - iconHeight / 2;

        int connectorStartX = midX - connectorWidth / 2;
        int connectorEndX = connectorStartX + connectorWidth;

        // The connector starts below the start icon and stops above the destination icon; with 4px
        // padding the example runs from 41 to 59.
        int connectorStartY = iconStartY + iconHeight + connectorPaddingVertical;
        int connectorEndY = iconDestY - connectorPaddingVertical;

        connectorRect.set(connectorStartX, connectorStartY, connectorEndX,
                connectorEndY);

        // The bar is drawn only when it has width and its gap is more than 5px; the example's 18px
        // gap qualifies.
        drawConnector = connectorWidth > 0 && (connectorEndY - connectorStartY) > 5;

        super.onDraw(canvas);

        // draw connector
        if (drawConnector) {
            // The connector is drawn before the icons, so they cover it wherever they overlap.
            canvas.drawRect(connectorRect, connectorPaint);
        }

        // draw start icon
        canvas.drawBitmap(startIcon, iconStartX, iconStartY, null);

        // draw destination icon
        canvas.drawBitmap(destIcon, iconStartX, iconDestY, null);
    }
}
