/*
 * Draws a connection's sections as wrapping rows of product items, each an optional icon followed
 * by a signet label drawn by one shared SignetRenderer. refreshContent must run first: it turns
 * sections into ProductItem entries, dropping walk-like ones, and sets rowHeight, which onMeasure
 * and onDraw both use. onMeasure estimates how many rows the items need for the available width,
 * and onDraw places them in the same order, left to right or mirrored for right-to-left locales,
 * starting a new row when an item would pass the edge.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Product;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.LineInfo;

import app.format.ProductIconProvider;

import signet.SignetRenderer;

public class SimpleProductsView extends ProductsView {
    public int textSize;
    public int textColor;
    public boolean useLargeIcons;
    public boolean useIcons;
    public boolean useBoldFont;
    public int signetMinHeight;
    public boolean showFirstLastWalkSections;

    public int lineSpacing;
    public int itemSpacing;
    public int drawablePadding;
    public boolean showProductsNames;

    public SignetRenderer renderer;
    public List<ProductItem> items;
    public int contentHeight;
    public boolean rightToLeft;

    /**
     * Reused for each label rectangle in onDraw instead of being allocated per item.
     */
    public RectF textRect = new RectF();

    /**
     * Tallest of the text height and all icon heights, set by refreshContent; each drawn row has
     * this height.
     */
    public int rowHeight = 0;


    public SimpleProductsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        rightToLeft = AppUtils.isRtl(context);

        TypedArray array =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleProductsView,
                        0, 0);

        try {
            textSize = array.getDimensionPixelSize(R.styleable.SimpleProductsView_textSize,
                    getContext().getResources().getDimensionPixelSize(R.dimen.haf_t4));
            textColor = array.getColor(R.styleable.SimpleProductsView_textColor,
                    getContext().getColor(R.color.haf_text_normal));

            useLargeIcons = array.getBoolean(R.styleable.SimpleProductsView_useLargeIcons, true);
            useIcons = array.getBoolean(R.styleable.SimpleProductsView_useIcons, true);
            useBoldFont = array.getBoolean(R.styleable.SimpleProductsView_useBoldFont, true);
            signetMinHeight = array.getDimensionPixelSize(R.styleable.SimpleProductsView_signetMinHeight, 0);
            lineSpacing = array.getDimensionPixelSize(R.styleable.SimpleProductsView_line_spacing,
                    0);
            itemSpacing = array.getDimensionPixelSize(R.styleable.SimpleProductsView_item_spacing,
                    0);
            drawablePadding =
                    array.getDimensionPixelSize(R.styleable.SimpleProductsView_drawablePadding, 0);
            showProductsNames =
                    array.getBoolean(R.styleable.SimpleProductsView_showProductsNames, true);

            showFirstLastWalkSections = array.getBoolean(
                    R.styleable.SimpleProductsView_showFirstLastWalkSections, true);
        } finally {
            array.recycle();
        }

        // The builder gets textColor between two transparent colors, the bold flag and the minimum
        // height; onDraw later replaces the colors for each item through setColors.
        SignetRenderer.Builder builder = new SignetRenderer.Builder(context);
        builder.setColors(Color.TRANSPARENT, textColor, Color.TRANSPARENT);
        builder.boldText = useBoldFont;
        builder.minHeight = signetMinHeight;

        renderer = new SignetRenderer(context, builder);
        renderer.setTextSize(textSize);
    }

    @Override
    public int getItemCount() {
        // Returns rowHeight, which stays 0 until refreshContent runs.
        return rowHeight;
    }

    @Override
    public void refreshContent() {
        items = new ArrayList<>();

        contentHeight = (int) renderer.getHeight();

        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneySection sec = connection.getSection(i);

            // Walk-like sections (see isSpecialSection) between the first and last are always
            // dropped; at either end they stay only when showFirstLastWalkSections is set. Example
            // with walk, train, transfer, bus, walk: the flag off keeps train and bus, the flag on
            // keeps walk, train, bus, walk.
            if ((showFirstLastWalkSections
                    || (i != 0 && i != connection.getSectionCount() - 1) || !isSpecialSection(sec))
                    && (i <= 0 || i >= connection.getSectionCount() - 1 || !isSpecialSection(sec))) {
                SimpleProductsView.ProductItem item = new ProductItem();
                ProductIconProvider provider = new ProductIconProvider(getContext(), sec);
                item.icon = provider.getDrawable();

                // Without a drawable the icon takes no space; otherwise large mode uses the
                // drawable's minimum size and small mode the square haf_prod_icon_small_size.
                if (item.icon != null) {
                    item.iconWidth = useLargeIcons ? item.icon.getMinimumWidth()
                            : getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
                    item.iconHeight = useLargeIcons ? item.icon.getMinimumHeight()
                            : getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
                } else {
                    item.iconWidth = 0;
                    item.iconHeight = 0;
                }

                item.label = "";

                // Only JourneyWithSections sections get text; the ENABLE_CONNECTION_FULL_ICON_TAG
                // setting, off by default, switches it from the line's long name to its direction.
                if (showProductsNames && sec instanceof JourneyWithSections) {
                    Product product = (JourneyWithSections) sec;
                    boolean useFullIconTag = MainConfig.instance
                            .getBoolean("ENABLE_CONNECTION_FULL_ICON_TAG", false);

                    LineInfo icon = product.getIcon();
                    item.label = useFullIconTag ? icon.getDirection() : icon.getLongName();
                }

                // An empty label measures 0, which also makes getTotalWidth leave out
                // drawablePadding.
                item.labelWidth = (int) (item.label.length() > 0 ? renderer.measureWidth(item.label, 0, item.label.length()) : 0.0F);
                renderer.getHeight();

                // The provider's label, color, style and icon resource id go into tag,
                // signetHeight, signetColor and bold; onDraw hands the last three to
                // renderer.setColors. A style of 0 falls back to the haf_product_signet_text
                // color.
                item.tag = provider.getLabel();
                item.signetHeight = provider.getColor();
                item.signetColor = provider.getStyle() != 0 ? provider.getStyle()
                        : getContext().getColor(R.color.haf_product_signet_text);
                item.bold = provider.getIconResourceId();

                items.add(item);
            }
        }

        rowHeight = computeMaxHeight();
    }

    /**
     * Starts at the text height and raises it to each iconHeight, counted even when useIcons is
     * off; with no items it returns the text height. Example: text 40, icons 48 and 36 give 48.
     */
    public final int computeMaxHeight() {
        int height = contentHeight;

        for (int i = 0; i < items.size(); i++) {
            height = Math.max(height, items.get(i).iconHeight);
        }

        return height;
    }

    /**
     * Only GisSection instances of type TRANSFER, WALK or UNKNOWN count; every other section
     * returns false.
     */
    public final boolean isSpecialSection(JourneySection sec) {
        if (sec instanceof GisSection) {
            GisSection gs = (GisSection) sec;

            return gs.getType() == TalnolorDataTypes.IVGisType.TRANSFER
                    || gs.getType() == TalnolorDataTypes.IVGisType.WALK
                    || gs.getType() == TalnolorDataTypes.IVGisType.UNKNOWN;
        }

        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn in the layout editor or before refreshContent has built items.
        if (isInEditMode() || items == null) {
            return;
        }

        int right = canvas.getWidth() - getPaddingRight();
        // x is the pen position: the left content edge moving right, or in right-to-left mode the
        // right content edge moving left.
        int x = rightToLeft ? right : getPaddingLeft();
        float y = getPaddingTop();

        for (int i = 0; i < items.size(); i++) {
            ProductItem item = items.get(i);
            int width = item.getTotalWidth();
            // In right-to-left mode the wrap test compares against x = 0, otherwise against the
            // right content edge.
            boolean endReached = rightToLeft ? x - width < 0 : x + width > right;

            if (endReached) {
                x = rightToLeft ? right : getPaddingLeft();
                y += rowHeight + lineSpacing;
            }

            if (useIcons && item.icon != null) {
                // Centers the icon in the row with integer division: rowHeight 48 and iconHeight
                // 36 put it 6 pixels below the row top.
                float yCenter = y + (rowHeight - item.iconHeight) / 2;
                item.icon.setBounds(
                        rightToLeft ? x - item.iconWidth : x,
                        (int) yCenter,
                        rightToLeft ? x : x + item.iconWidth,
                        (int) yCenter + item.iconHeight);
                item.icon.draw(canvas);
            }

            // Moves past the icon part (icon width plus any drawablePadding; 0 when icons are off
            // or absent) so the label starts after it.
            x += rightToLeft ? -(width - item.labelWidth) : width - item.labelWidth;

            float yCenter = y + (rowHeight - contentHeight) / 2;
            textRect.set(
                    rightToLeft ? x - item.labelWidth : x,
                    yCenter,
                    rightToLeft ? x : x + item.labelWidth,
                    yCenter + contentHeight);

            // The renderer is shared by all items, so its colors and label are set again before
            // each draw.
            renderer.setColors(item.signetHeight, item.signetColor, item.bold);
            renderer.setLabel(getContext(), item.tag);
            renderer.draw(canvas, item.label, textRect);

            x += rightToLeft ? -item.labelWidth : item.labelWidth;

            if (i < items.size() - 1) {
                x += rightToLeft ? -itemSpacing : itemSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs items from refreshContent; the one-line width is all item widths plus itemSpacing
        // between each pair.
        int contentWidth = (items.size() - 1) * itemSpacing;

        for (ProductItem item : items) {
            contentWidth += item.getTotalWidth();
        }

        int contentHeight = computeMaxHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Available sizes have padding removed, and these padding-free sizes are what
        // setMeasuredDimension receives.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();

        // When one line does not fit, rows are simulated: an item starts a row when it alone, or
        // added to the current row, reaches widthSize. Example with widthSize 100, two items of
        // 60, itemSpacing 10, rowHeight 48, lineSpacing 8: the first gives height 48, the second
        // starts a row, giving 48 + 48 + 8 = 104.
        if (contentWidth > widthSize) {
            int rowWidth = 0;
            contentHeight = 0;

            for (int i = 0; i < items.size(); i++) {
                ProductItem item = items.get(i);
                int width = item.getTotalWidth();
                boolean firstInRow = width >= widthSize || rowWidth + width >= widthSize;

                rowWidth = firstInRow ? width + itemSpacing : rowWidth + width + itemSpacing;
                contentHeight = firstInRow ? contentHeight + rowHeight + lineSpacing
                        : Math.max(contentHeight, rowHeight);
            }
        }

        int measuredWidth;
        // EXACTLY takes the available width, AT_MOST the smaller of content and available, other
        // modes the content width; height follows the same rule.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredWidth = Math.min(contentWidth, widthSize);
                break;
            default:
                measuredWidth = contentWidth;
        }

        int measuredHeight;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = Math.min(contentHeight, heightSize);
                break;
            default:
                measuredHeight = contentHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setConnection(Connection connection) {
        super.setConnection(connection, -1, -1);
    }

    public class ProductItem {
        public int iconWidth;
        public int iconHeight;

        public Drawable icon;

        public int labelWidth;

        public String label;

        public String tag;
        public int signetHeight;
        public int signetColor;
        public int bold;

        /**
         * Label width, plus icon width when icons are on, plus drawablePadding only when both an
         * icon slot and a label exist. Example: label 50, icon 24, padding 4 gives 78; with no
         * label it gives 24.
         */
        public int getTotalWidth() {
            int width = this.labelWidth;

            if (useIcons) {
                width += iconWidth;

                if (labelWidth > 0) {
                    width += drawablePadding;
                }
            }

            return width;
        }
    }

}
