/*
 * Draws a journey as a horizontal row of bars, one per visible section, each sized by its travel
 * and waiting minutes. The constructor reads styled attributes, config flags and dimensions.
 * refreshContent builds a BarLayout from the connection: it computes durations and waits, folds
 * hidden sections into the previous bar and loads each bar's icon, shape, label and colors.
 * layoutBars hands these minutes to a RouteDiagramSolver, which picks pixel widths and start
 * positions by a penalty-ordered search, or splits the width evenly when the content is too wide.
 * onMeasure takes the height from the first bar, onDraw has each bar draw itself in line or bullet
 * style, and onLayout reruns the layout when the bounds change.
 */
package de.talnolor.ui.view;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.config.AppConfig;
import app.format.ConnectionOrderComparator;
import app.format.PenaltyComparator;
import app.format.ProductIconProvider;
import app.format.ProductOrderComparator;
import app.format.RouteDiagramConfig;
import app.format.RouteDiagramSolver;
import app.journey2.ConnectionUtils;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.LineInfo;
import app.journey2.LineStyleInfo;
import app.journey3.HciUtils;
import signet.SignetRenderer;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.PriorityQueue;
import java.util.Vector;
import app.text.TextBuilders;

/**
 * Switches between two renderings chosen once in the constructor: LineBar when the bar style flag
 * is set, BulletBar otherwise.
 */
public class BarGraphProductsView extends ProductsView {

    // drawing utilities
    public Paint paint = new Paint();
    /**
     * Only created in bar style; LineBar.draw and LineBar.loadStyle use it, so it stays null in
     * bullet style.
     */
    public Paint textPaint = null;

    // manual-inflated attributes
    public int iconMaxHeight;
    public float iconSpacing;
    public float textSize;
    public int textColor;

    // draw details
    public int minIconHeight = 0;
    /**
     * In bullet style this is the width of the lines drawn with paint; in bar style it is the
     * height of the solid strip on top of each block.
     */
    public float strokeWidth = 0;
    public int extraHeight = 0;
    public boolean barStyle;
    /**
     * These are read only in bullet style with signets on; otherwise they stay 0, so
     * LineBar.getMinLength adds no padding.
     */
    public int signetMinWidth, signetMinHeight, signetMargin, signetPaddingHorizontal, signetPaddingVertical;
    public boolean showSignets;
    public boolean transparentSignets;
    /**
     * Null until refreshContent runs, so onDraw, onLayout and onMeasure all check it before use.
     */
    public BarLayout bars;
    public int sectionMinWidth;
    /**
     * 1 paints every line in the default perl color, 2 uses each bar's own lineColor.
     */
    public int colorMode;
    public int dotRadius;
    public int dotDistance;
    public boolean rightToLeft;
    public int dottedMinSize;

    /**
     * Every value the bars use while drawing is fixed here, apart from minIconHeight, which
     * Bar.loadStyle can still raise.
     */
    public BarGraphProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index 1 to 4 of the styleable array; each falls back to a
        // dimension or color resource when the layout does not set it.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BarGraphProductsView, 0, 0);

        try {
            iconMaxHeight = a.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.haf_product_icon_maxheight));
            iconSpacing = a.getDimensionPixelSize(3, getContext().getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_t7));
            textSize = a.getDimensionPixelSize(2, getContext().getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_t6));
            textColor = a.getColor(1, getContext().getColor(de.talnolor.R.color.haf_text_normal));
        } finally {
            // Recycled in finally, so the typed array is returned even if a lookup throws.
            a.recycle();
        }

        barStyle = AppConfig.instance.getBoolean("ROUTE_DIAGRAM_BAR_STYLE", false);
        showSignets = AppConfig.instance.getBoolean("OVERVIEW_BULLET_STYLE_WITH_SIGNETS", false);
        transparentSignets = AppConfig.instance.getBoolean("OVERVIEW_BULLET_STYLE_SIGNETS_TRANSPARENT", false);
        // This is the starting value; each Bar.loadStyle raises it to the tallest icon bitmap it
        // loads.
        minIconHeight = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_prodicon_minheight);
        sectionMinWidth = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_section_min_width);
        // The result is 2 only when the setting is exactly "MULTICOLOR"; null, "SINGLECOLOR" or
        // any other value gives 1.
        colorMode = "SINGLECOLOR".equals(MainConfig.instance.settings.getString("PERL_MODE_HORIZONTAL", null)) || !"MULTICOLOR".equals(MainConfig.instance.settings.getString("PERL_MODE_HORIZONTAL", null)) ? 1 : 2;
        dotRadius = getResources().getDimensionPixelSize(R.dimen.haf_perl_walk_dot_size) / 2;
        // This is the step from one dot center to the next, for example a dot size of 6 and a
        // distance of 4 give radius 3 and step 10.
        dotDistance = getResources().getDimensionPixelSize(R.dimen.haf_perl_walk_dot_size) + getResources().getDimensionPixelSize(R.dimen.haf_perl_walk_dot_distance);
        dottedMinSize = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_hperl_walk_dotted_min_size);
        rightToLeft = AppUtils.isRtl(getContext());

        // Bar style needs a text paint and extra height for its filled blocks; bullet style draws
        // strokes, so only it sets the stroke width on paint.
        if (barStyle) {
            extraHeight = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bar_style_view_add_height);
            strokeWidth = getResources().getDimension(de.talnolor.common.R.dimen.haf_route_diagram_bar_style_stroke_width);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
        } else {
            strokeWidth = getResources().getDimension(de.talnolor.common.R.dimen.haf_route_diagram_bullet_style_stroke_width);
            paint.setStrokeWidth(strokeWidth);

            if (showSignets) {
                signetMinWidth = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bullet_style_signet_minwidth);
                signetMinHeight = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bullet_style_signet_minheight);
                signetMargin = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bullet_style_signet_margin);
                signetPaddingHorizontal = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bullet_style_signet_padding_horizontal);
                signetPaddingVertical = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bullet_style_signet_padding_vertical);
            }
        }
    }

    /**
     * Returns the current icon row height, which may be higher than the resource minimum after
     * styles are loaded.
     */
    @Override
    public int getItemCount() {
        return minIconHeight;
    }

    @Override
    public void refreshContent()
    {
        // A new layout reloads every section from connection; layoutBars returns early while the
        // view has no width, and onLayout then runs it again.
        bars = new BarLayout();
        bars.layoutBars(bars);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        BarLayout bars = this.bars;
        // The field is read once into a local, so every pass of the loop uses the same layout.
        for (int i = 0; bars != null && i < bars.getCount(); i++) {
            bars.barList.get(i).draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Before its connection is set (a page still loading) the view has no bars.
        if (changed && bars != null) {
            // The solved widths depend on the view width, so a changed frame runs the solver again
            // on the existing bars.
            bars.layoutBars(bars);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first bar's getLength sets the content height; with no bars the height is just
        // the vertical padding, and the width stays as super measured it.
        int length = 0;
        int width = getMeasuredWidth();

        if (bars != null && bars.getCount() != 0) {
            length = bars.barList.get(0).getLength();
        }

        int desiredHeight = length + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, desiredHeight);
    }

    /**
     * One visible section: BarLayout fills duration and waitingLength, layoutBars sets startX and
     * length, loadStyle fills the style fields, and subclasses draw it.
     */
    public abstract class Bar {
        public int startX; // start of line/signet
        public int length; // length of line/signet
        /**
         * Both are in minutes; waitingLength also collects the time of hidden sections that follow
         * this bar.
         */
        public int duration, waitingLength;
        public int lineColor; // line color
        public Bitmap icon; // icon if present
        public Drawable iconDrawable; // shape drawable if present
        public int iconMinWidth; // minimum width of the shape drawable
        public int iconMinHeight; // minimum height of the shape drawable
        public String signetText; // signet text or null if missing
        public String label; // label if present
        public int signetTextColor; // signet text color
        public int signetTextSize; // signet text size
        public int signetBackground; // signet background
        /**
         * Set only when a later visible bar is added, so the last bar keeps null.
         */
        public Bar next; // next element in collection
        public boolean dotted; // dotted line style

        public abstract int getLength();

        public abstract int getMinLength();

        public abstract void draw(Canvas c);

        /**
         * Width of the icon bitmap, 0 without one; it shifts where lines start and counts toward
         * getItemExtent.
         */
        public int iconWidth;

        public void loadStyle(JourneySection sec) {
            Context context = getContext();
            // When detailStyle is not a LineStyleInfo, the icon comes from its last stop and the
            // signet data from its first stop; otherwise both come from the formatted section.
            app.format.JourneySection formatted = new app.format.JourneySection(context, sec, sec.getOverviewStyle());

            ProductIconProvider icon_prov =
                    formatted.detailStyle instanceof LineStyleInfo ? formatted :
                            new ProductIconProvider(context, formatted.detailStyle.getLastStop());

            ProductIconProvider signet_prov =
                    formatted.detailStyle instanceof LineStyleInfo ? formatted :
                            new ProductIconProvider(context, formatted.detailStyle.getFirstStop());

            icon = icon_prov.getBitmap(iconMaxHeight);

            // A nonzero color code selects a shape drawable found by name; code 0 or an unknown
            // name (identifier 0) leaves iconDrawable null.
            int shapeCode = signet_prov.iconSource.getColorCode();
            if (shapeCode != 0) {
                final Resources res = signet_prov.context.getResources();
                String shapeName = TextBuilders.from("haf_icon_shape_")
                        .append(androidx.constraintlayout.motion.widget.EnumInts.shapeName(shapeCode).toLowerCase()).toString();

                int resId = res.getIdentifier(shapeName, "drawable", signet_prov.context.getPackageName());
                if (resId > 0) {
                    iconDrawable = signet_prov.context.getDrawable(resId);

                    // SRC_ATOP tints only the shape's opaque pixels with the signet color.
                    if (iconDrawable != null)
                        iconDrawable.setColorFilter(signet_prov.getColor(), PorterDuff.Mode.SRC_ATOP);
                }
            }

            if (icon != null) {
                // the row height grows with the tallest icon
                iconWidth = icon.getWidth();
                // minIconHeight is shared by the whole view, so the tallest icon sets the
                // thickness of every bar, for example icons of 20 and 28 give 28.
                minIconHeight = Math.max(icon.getHeight(), minIconHeight);
            }

            if (iconDrawable != null) {
                iconMinWidth = iconDrawable.getMinimumWidth();
                iconMinHeight = iconDrawable.getMinimumHeight();

            }

            LineInfo lineInfo = sec.getOverviewStyle().getLastStop();
            // A label is taken only for a JourneyWithSections or when the config flag allows it
            // for other sections.
            if (lineInfo != null && (sec instanceof JourneyWithSections || AppConfig.instance.getBoolean("OVERVIEW_BULLET_STYLE_SIGNETS_FOR_IV", false))) {
                label = lineInfo.getLongName();
            }

            // Dotted style is only used by BulletBar.draw, and only when the line is long enough.
            dotted = formatted.getLineStyle() == TalnolorDataTypes.LineStyle.DOTTED;

            lineColor = formatted.getDisplayOrder();

            if (transparentSignets) {
                signetTextColor = getContext().getColor(de.talnolor.common.R.color.haf_transparent_product_signet_text);
            } else {
                // A style of 0 falls back to the default signet text color.
                signetTextColor = icon_prov.getStyle() != 0 ? icon_prov.getStyle() : getContext().getColor(de.talnolor.R.color.haf_product_signet_text);
            }

            signetTextSize = icon_prov.getIconResourceId();
            signetBackground = icon_prov.getColor();

            // Without line info, signetText stays null.
            if (lineInfo != null)
                signetText = lineInfo.getOperator();

        }

        public void setNext(Bar next) {
            this.next = next;
        }

        @Override
        public String toString() {
            return label + ", dur. " + duration + "/" + waitingLength + ", width " + length;
        }

    }

    /**
     * Draws a thin line through the middle of the bar thickness, with the icon at startX, a shape
     * marker where waiting starts and an optional signet label below.
     */
    public class BulletBar extends Bar {
        public SignetRenderer signetView; // signet only in case of bullet
        public RectF textRect = new RectF(); // area where to draw text

        @Override
        public void draw(Canvas c) {
            int startY = BarGraphProductsView.this.getPaddingTop(); // y bound (not X!)
            // startY becomes the vertical center of the bar thickness.
            startY += getBarThickness() / 2;

            // the line starts after the icon, shifted by at most the icon padding
            int iconPadding = BarGraphProductsView.this.getResources()
                    .getDimensionPixelSize(de.talnolor.common.R.dimen.haf_route_diagram_bar_style_icon_padding);
            // The line starts at most iconPadding inside the icon, for example padding 8 and icon
            // 24 give a shift of 8; with no icon the shift is 0.
            int shift = Math.min(iconPadding, iconWidth);
            int extend = length;
            // The line reaches into the next bar by at most that bar's icon padding, so the lines
            // of adjacent sections meet.
            if (next != null)
                extend += Math.min(iconPadding, next.iconWidth);
            // This keeps the relative extend from going negative when the bar is narrower than the
            // shift.
            if (extend < shift) {
                extend = shift; // ensure that width is at least shift
            }
            int totalExtend = extend;
            extend -= shift; // make extend relative to shift
            // Example: length 100, shift 8 and 8 into the next bar give totalExtend 108 and extend
            // 100, and 30 minutes of travel with 10 of waiting give 100*30/40 = 75; waitingLength
            // is never negative, so the divisor here is positive.
            if (waitingLength != 0) {
                // change line shape to account for waiting length
                extend = extend * duration / (duration + waitingLength);
            }
            // The waiting part starts half a shape before the travel end, for example 8 + 75 -
            // 12/2 = 77.
            int effectiveIconWidth = shift + extend - iconMinWidth / 2;

            if (colorMode == 1) {
                paint.setColor(getContext().getColor(R.color.haf_perl_default));
            } else {
                paint.setColor(lineColor);
            }
            // In right-to-left layout startX is the bar's right edge, so every offset is mirrored
            // by dir.
            int dir = rightToLeft ? -1 : 1;
            int startLineX = startX + dir * shift;
            int startWaitingX = startX + dir * effectiveIconWidth;
            int endX = startX + dir * totalExtend;
            int lineLength = Math.abs(startWaitingX - startLineX);
            // Dots are used only when the line is at least the dotted minimum plus the icon width;
            // otherwise a solid line is drawn.
            if (dotted && lineLength >= dottedMinSize + iconWidth) {
                // Dots start one radius in and step dotDistance until they pass lineLength, for
                // example length 50, radius 3 and step 10 give dots at 3, 13, 23, 33 and 43.
                float cur = startLineX + dir * dotRadius;
                while ((cur - startLineX) * dir < lineLength) {
                    c.drawCircle(cur, startY, dotRadius, paint);
                    cur += dir * dotDistance;
                }
            } else {
                c.drawLine(startLineX, startY, startWaitingX, startY, paint); //line up to the start of the waiting time.
            }
            // The waiting part is drawn in the waiting color from the marker to the end of the
            // extended line.
            if (waitingLength > 0) {
                paint.setColor(getContext().getColor(de.talnolor.common.R.color.haf_bargraph_waiting));
                c.drawLine(startWaitingX, startY, endX, startY, paint); //waiting time up to the line end.
            }

            if (icon != null) {
                if (rightToLeft) {
                    // In right-to-left layout the icon sits left of startX so it stays inside the
                    // bar.
                    c.drawBitmap(icon, startX - iconWidth, startY - icon.getHeight() / 2, null);
                } else {
                    c.drawBitmap(icon, startX, startY - icon.getHeight() / 2, null);
                }
            }
            if (iconDrawable != null) {
                int top = startY - iconMinHeight / 2;
                // The shape is centered on startWaitingX; for width 12 left is x - 6, for width 13
                // it is x - 7 left-to-right and x - 5 right-to-left, because the remainder takes
                // the sign of dir.
                int left = startWaitingX - (dir * iconMinWidth % 2 + iconMinWidth / 2);
                iconDrawable.setBounds(left, top, left + iconMinWidth, top + iconMinHeight);
                iconDrawable.draw(c);
            }
            // The signet is drawn when its text fits the bar, or always for the last bar, and is
            // skipped if it would run past the side padding.
            if (showSignets && label != null && !"".equals(label) && (getMinLength() <= length || next == null)) {
                float xdraw = signetView.measureWidth(label, 0, label.length());
                float ydraw = signetView.getHeight();

                if (rightToLeft) {
                    textRect.right = startX;
                    textRect.left = startX - xdraw;

                    if (textRect.left < getPaddingLeft()) {
                        return;
                    }
                } else {
                    textRect.left = startX;
                    textRect.right = startX + xdraw;

                    if (textRect.right > getWidth() - getPaddingRight()) {
                        return;
                    }
                }

                // The signet sits directly below the bar thickness.
                textRect.top = BarGraphProductsView.this.getPaddingTop() + getBarThickness();
                textRect.bottom = textRect.top + ydraw;

                signetView.draw(c, label, textRect);
            }
        }

        @Override
        public int getLength() {
            // The bar thickness plus the signet height when signets are shown; onMeasure uses this
            // as the content height.
            int length = getBarThickness();
            if (showSignets) {
                length += signetView.getHeight();
            }
            return length;
        }

        /**
         * @return width needed for the signet, or 0 if no label is shown
         */
        @Override
        public int getMinLength() {
            // Returns 0 when signets are off or the label is empty, so such bars never need extra
            // width.
            if (!showSignets || label == null || label.length() == 0) {
                return 0;
            }
            return (int) signetView.measureWidth(label, 0, label.length());
        }

        @Override
        public void loadStyle(JourneySection sec) {
            super.loadStyle(sec);
            // The signet is built with no horizontal padding; setNext adds it once a following bar
            // exists.
            SignetRenderer.Builder builder = new SignetRenderer.Builder(getContext());
            builder.setColors(signetBackground, signetTextColor, signetTextSize);
            builder.label = signetText;
            builder.minWidth = signetMinWidth;
            builder.minHeight = signetMinHeight;
            builder.transparent = transparentSignets;

            signetView = new SignetRenderer(BarGraphProductsView.this.getContext(), builder);
            signetView.setPadding(0, signetPaddingVertical, 0, signetMargin);
            signetView.setSpacing(iconSpacing);

        }

        @Override
        public void setNext(Bar next) {
            // Only bars with a successor get here, so only they get padding on their trailing
            // side: right in left-to-right layout, left in right-to-left.
            super.setNext(next);

            int pl = rightToLeft ? signetPaddingHorizontal : 0;
            int pr = !rightToLeft ? signetPaddingHorizontal : 0;
            signetView.setPadding(pl, signetPaddingVertical, pr, signetMargin);
        }

        /**
         * The thickness is at least the stroke width, for example no icon and a stroke of 4.5 give
         * 4.
         */
        public final int getBarThickness() {
            return (int) Math.max(minIconHeight, strokeWidth);
        }
    }

    /**
     * Draws each section as a filled pastel block with a solid top strip, the icon at its start
     * and, if there is room, the label beside it.
     */
    public class LineBar extends Bar {
        public Rect textBounds = new Rect();
        public int textWidth;

        @Override
        public void draw(Canvas c)
        {
            int startY = BarGraphProductsView.this.getPaddingTop();
            // Example: icon height 24, extra height 8 and stroke 4 put startY at top padding + 16
            // + 4 = 20.
            startY += (minIconHeight + extraHeight) / 2 + strokeWidth;

            // Scales travel and waiting as in BulletBar, for example 120 px with 45 minutes of
            // travel and 15 of waiting give 90 px of travel.
            int extend = waitingLength == 0 ? length : length * duration / (duration + waitingLength);

            if (rightToLeft) {
                int endX = startX - extend;
                // drawSegment expects the left x first, so in right-to-left layout the travel
                // block runs from endX to startX and the waiting block lies further left.
                drawSegment(c, paint, endX, 2, startX, lineColor, startY);
                if (waitingLength != 0) {
                    drawSegment(c, paint, startX - length, 2, endX, getContext().getColor(de.talnolor.common.R.color.haf_bargraph_waiting), startY);
                }
            } else {
                int endX = startX + extend;
                drawSegment(c, paint, startX, 2, endX, lineColor, startY);
                if (waitingLength != 0) {
                    drawSegment(c, paint, endX, 2, startX + length, getContext().getColor(
                            de.talnolor.common.R.color.haf_bargraph_waiting), startY);
                }
            }

            if (icon != null) {
                if (rightToLeft) {
                    c.drawBitmap(icon, startX - iconWidth, startY - minIconHeight / 2, null);
                } else {
                    c.drawBitmap(icon, startX, startY - minIconHeight / 2, null);
                }
            }

            // the label is only drawn if it fits next to the icon
            if (label != null) {
                textPaint.getTextBounds(label, 0, label.length(), textBounds);
                int lw = textBounds.width();
                int lh = textBounds.height();

                // The label is drawn only if the width after the icon is larger than the text, for
                // example a length of 120 and an icon of 24 leave 96 px.
                if (length - iconWidth > lw) {
                    if (rightToLeft) {
                        c.drawText(label, startX - iconWidth - lw, startY + lh / 2, textPaint);
                    } else {
                        c.drawText(label, startX + iconWidth, startY + lh / 2, textPaint);
                    }
                }
            }
        }

        /**
         * Fills x1 to x2 with a pastel of the color from top padding + y1 down to centerY*2 - y1,
         * then draws a full-color strip strokeWidth high at the top; paint is left holding the
         * full color.
         */
        public final void drawSegment(Canvas c, Paint paint, int x1, int y1, int x2, int col, int centerY) {
            if (colorMode == 1) {
                paint.setColor(GraphicUtils.pastelColor(
                        BarGraphProductsView.this.getContext().getColor(R.color.haf_perl_default)));
            } else {
                paint.setColor(GraphicUtils.pastelColor(col));
            }
            c.drawRect(x1, BarGraphProductsView.this.getPaddingTop() + y1, x2, centerY * 2 - y1, paint);
            if (colorMode == 1) {
                paint.setColor(BarGraphProductsView.this.getContext().getColor(
                        R.color.haf_perl_default));
            } else {
                paint.setColor(col);
            }
            c.drawRect(x1, BarGraphProductsView.this.getPaddingTop() + y1, x2, y1
                    + BarGraphProductsView.this.getPaddingTop() + strokeWidth, paint);
        }

        @Override
        public int getLength() {
            // The same for every LineBar, since it uses only view-wide values.
            return (int) (minIconHeight + strokeWidth + extraHeight);
        }

        @Override
        public int getMinLength() {
            // In bar style the signet padding is 0, so an icon of 24 and a text of 40 give 64.
            return iconWidth + ((textWidth > 0) ? (signetPaddingHorizontal + textWidth) : 0);
        }

        @Override
        public void loadStyle(JourneySection sec) {
            super.loadStyle(sec);
            if (label != null && label.length() > 0) {
                // Measured once here; it stays 0 without a label, so getMinLength is then just the
                // icon width.
                textWidth = (int) textPaint.measureText(label);
            }
        }
    }

    /**
     * Layout calculation and lookup for bars of the products
     * view.
     */
    public class BarLayout implements RouteDiagramSolver.DiagramMetrics {
        /**
         * Gives the solver its metrics (per-bar minutes, extents and minimum pixel widths) and
         * holds the bars it lays out.
         */
        public final BarGraphProductsView owner = BarGraphProductsView.this;
        /**
         * One bar per visible section, in journey order.
         */
        public Vector<Bar> barList;
        /**
         * Sum of all bars' duration and waitingLength in minutes, computed after hidden sections
         * are merged.
         */
        public int totalWidth;
        /**
         * Added to a bar's extent when it has a shape, so there is line left beside the marker.
         */
        public final int minBarWidth;

        public BarLayout() {
            barList = new Vector<>();
            totalWidth = 0;

            // With the default of 0 no wait is ever merged, since waits are never negative.
            int waitPercentToShow = AppConfig.instance.settings.getInt("OVERVIEW_WAIT_PERCENT_TO_SHOW", 0);

            minBarWidth = getContext().getResources()
                    .getDimensionPixelSize(de.talnolor.common.R.dimen.haf_hperl_min_width);

            /**
             * Create bars according to journey sections and merge
             * invisible sections into their predecessor.
             */
            for (int i = 0; i < connection.getSectionCount(); i++) {
                // Each section gets a bar; hidden ones are used only for their minutes.
                JourneySection section = connection.getSection(i);
                Bar bar = barStyle ? new LineBar() : new BulletBar();
                // A duration of -1 counts as 0 minutes.
                int mc = connection.getSection(i).getDuration();
                bar.duration = ConnectionUtils.toMinutes(mc == -1 ? 0 : mc);
                // Example: 30 minutes with a delay of 5 for the true flag and 2 for the false flag
                // gives 27; the result is clamped at 0.
                bar.duration -= HciUtils.getDelayMinutes(connection, i, true);
                bar.duration += HciUtils.getDelayMinutes(connection, i, false);
                bar.duration = Math.max(bar.duration, 0);
                // The wait runs from this section's actual time (flag false) to the next section's
                // (flag true); the last section has none, and negative values become 0.
                bar.waitingLength = i >= connection.getSectionCount() - 1 ? 0 :
                        ConnectionUtils.minutesBetween(HciUtils.getActualTime(connection, i + 1, true),
                                HciUtils.getActualTime(connection, i, false));
                bar.waitingLength = Math.max(bar.waitingLength, 0);

                /**
                 * If this section shall be invisible, add its duration to its
                 * predecessor. Otherwise load its style and add it.
                 */
                if (!HciUtils.isVisibleOverviewStop(connection, i)) {
                    // A hidden middle section adds its travel and wait to the previous bar's wait,
                    // for example 5 + 10 + 3 = 18; a hidden first or last section is dropped.
                    if (barList.size() > 0 && i < connection.getSectionCount() - 1) {
                        Bar last = barList.lastElement();
                        last.waitingLength += bar.duration + bar.waitingLength;
                    }
                } else {
                    bar.loadStyle(section);
                    // Linking on append means every bar but the last has next set.
                    if (barList.size() > 0) {
                        barList.lastElement().setNext(bar);
                    }
                    barList.addElement(bar);
                }
            }

            /**
             * Merge waiting times below the configured percentage of the
             * content width into the duration.
             */
            for (Bar bar : barList) {
                // Merging a wait into duration keeps this sum the same, so it is not recomputed
                // after the loop below.
                totalWidth += bar.duration + bar.waitingLength;
            }

            if (totalWidth > 0) {
                for (Bar bar : barList) {
                    // Example: 10 percent to show, content 120 and wait 8 give 800/120 = 6, below
                    // 10, so the wait is drawn as travel.
                    if (getContentWidth() > 0 && bar.waitingLength * 100 / getContentWidth() <
                            waitPercentToShow) {
                        bar.duration += bar.waitingLength;
                        bar.waitingLength = 0;
                    }
                }
            }

        }

        /**
         * Works in order: minimum width, full-width check, section list, neighbours, then either
         * search or even split, and finally pixel positions.
         */
        public static void layoutBars(BarLayout bars) {
            if (bars.getViewWidth() <= 0) {
                // With no width yet, bars keep their old lengths and positions.
                return; //view still has to be layouted.
            }

            RouteDiagramSolver solver = new RouteDiagramSolver(bars, RouteDiagramConfig.getInstance());
            int[] widths = null;
            int last = bars.getCount() - 1;

            solver.minWidth = bars.getView().sectionMinWidth;
            // Example: view 300 and 4 bars of 90 need 360, so minWidth becomes (300 - inner width
            // of the last) / 3.
            if (bars.getCount() * solver.minWidth > bars.getViewWidth()) {
                // shrink the width of middle sections if needed to fit to
                // view width
                solver.minWidth = (bars.getViewWidth() - solver.getInnerWidth(last))
                        / (bars.getCount() - 1);
            }

            // The duration is at least 1, so it is never zero for the solver.
            solver.totalDuration = Math.max(bars.getContentWidth(), 1);
            int targetWidth = 0;
            for (int i = 0; i < bars.getCount(); i++) {
                targetWidth += solver.getInnerWidth(i);
            }

            // If the wanted inner widths exceed the view, the search is skipped and the width is
            // split evenly.
            solver.fullWidth = targetWidth > bars.getViewWidth();

            ArrayList<RouteDiagramSolver.Section> sectionList = new ArrayList<>();
            for (int i = 0; i < bars.getCount(); i++) {
                // The last bar is extensible when its icon extent is wider than minWidth.
                boolean isLastExtensible = i == bars.getCount() - 1 && bars.getItemExtent(i) > solver.minWidth;

                // In full width, each bar gets a minWidth entry, except an extensible last bar,
                // and bars wider than minWidth also get an extent entry that is flipped unless it
                // belongs to the last bar.
                if (solver.fullWidth) {
                    if (!isLastExtensible) {
                        sectionList.add(solver.new Section(i, bars.getItemWidth(i), solver.minWidth,
                                false));
                    }
                    if (bars.getItemExtent(i) > solver.minWidth) {
                        // station element with icon
                        sectionList.add(solver.new Section(i, bars.getItemWidth(i),
                                bars.getItemExtent(i), !isLastExtensible));  // do not flip last element
                    }
                } else {
                    // Otherwise each bar gets its inner width, plus a flipped entry for its
                    // minimum width when its text needs more than that, or more than minWidth if
                    // it has no icon extent.
                    sectionList.add(solver.new Section(i, bars.getItemWidth(i),
                            solver.getInnerWidth(i), false));
                    if (bars.getItemMinWidth(i) > solver.getInnerWidth(i) ||
                            (bars.getItemExtent(i) == 0 &&
                                    bars.getItemMinWidth(i) > solver.minWidth)) {
                        // station element with text label
                        sectionList.add(solver.new Section(i, bars.getItemWidth(i),
                                bars.getItemMinWidth(i), true));
                    }
                }
            }

            // sort sections
            Collections.sort(sectionList, new ConnectionOrderComparator(solver));
            // The sections are put in ConnectionOrderComparator order before the search reads them
            // by position.
            solver.sections =
                    sectionList.toArray(new RouteDiagramSolver.Section[sectionList.size()]);

            // link each product to its neighbours in sorted order
            ArrayList<Integer> pl = new ArrayList<>();
            // Example: sorted order 2, 0, 1 gives left neighbours 2 for 0 and 0 for 1, and right
            // neighbours 0 for 2 and 1 for 0; the ends keep -1.
            for (int i = 0; i < bars.getCount(); i++) {
                pl.add(i);
            }
            Collections.sort(pl, new ProductOrderComparator(solver));
            solver.leftNeighbours = new int[bars.getCount()];
            Arrays.fill(solver.leftNeighbours, -1);
            solver.rightNeighbours = new int[bars.getCount()];
            Arrays.fill(solver.rightNeighbours, -1);
            for (int i = 0; i < pl.size() - 1; i++) {
                solver.leftNeighbours[pl.get(i + 1)] = pl.get(i);
                solver.rightNeighbours[pl.get(i)] = pl.get(i + 1);
            }

            // search for widths unless the full width is used
            solver.nodes = null;
            // nodes stays null in full-width mode, since there are no search states there.
            if (!solver.fullWidth) {
                // set up initial state and adjust priority queue

                solver.queue =
                        new PriorityQueue<>(Math.max(bars.getCount(), 1), new PenaltyComparator(solver));
                solver.candidatesExamined = 0;
                RouteDiagramSolver.SearchState n = solver.new SearchState();

                // start search from initial state
                while (!n.visited.isEmpty()) {
                    // Each round goes on from the section after the current state's position and
                    // skips sections whose bar index is not set in visited.
                    for (int i = n.sectionPos + 1; i < solver.sections.length; i++) {
                        if (!n.visited.get(solver.sections[i].index)) {
                            continue;
                        }

                        // generate a neighbor that adds this product section
                        RouteDiagramSolver.SearchState successor;
                        boolean revert = false;
                        // The ratio is checked only while duration remains, which also keeps the
                        // division below from dividing by zero.
                        if (n.remainingDuration > 0) {
                            revert = solver.exceedsRatio(n.remainingWidth, n.remainingDuration,
                                    solver.sections[i].count, solver.sections[i].width);
                        }

                        // When the ratio is exceeded the width is proportional, for example 30
                        // minutes of 60 remaining with 200 px left gives 100 px; otherwise the
                        // section's own count is used.
                        int width = revert
                                ? bars.getItemWidth(solver.sections[i].index)
                                * n.remainingWidth / n.remainingDuration
                                : solver.sections[i].count;
                        successor = solver.new SearchState(n, i, width);
                        // States that would use more than the remaining width are dropped.
                        if (successor.remainingWidth >= 0) {
                            solver.queue.add(successor);
                            solver.candidatesExamined++;
                        }
                        // After the first candidate the loop stops, unless the section is flipped
                        // and not proportional, so flipped entries also try later sections.
                        if (revert || !solver.sections[i].flipped) {
                            break; // do not try to generate further neighbors for flip case
                        }
                    }

                    // select the state with the smallest penalty and continue
                    // the search
                    if (solver.queue.isEmpty()) {
                        // If nothing is left to expand, the search ends without a complete state.
                        break;
                    }
                    // Best-first: the state with the smallest penalty is expanded next.
                    n = solver.queue.remove();
                }

                // only a completed search yields widths
                if (n.visited.isEmpty()) {
                    // widths stays null when the search ended early, and the bars then keep their
                    // previous lengths and positions.
                    solver.nodes = new RouteDiagramSolver.SearchState[bars.getCount()];
                    widths = new int[bars.getCount()];

                    // store widths for all product sections
                    while (n.sectionPos >= 0) {
                        // Walking parents back to the root, whose sectionPos is negative, records
                        // each state's offset as the width of its bar.
                        solver.nodes[n.section] = n;
                        widths[n.section] = n.offset;
                        n = n.parent;
                    }
                }
            } else {
                int length = bars.getCount();
                widths = new int[length];
                // Example: view 300 and 3 bars with an inner width of 80 for the last give widths
                // of 100, 100, 100; an inner width of 140 gives 80, 80, 140.
                widths[length - 1] = Math.max(solver.getInnerWidth(length - 1), bars.getViewWidth() / length);
                int offset = bars.getViewWidth();
                for (int i = length - 2; i >= 0; i--) {
                    offset -= widths[i + 1];
                    // Each earlier bar takes an equal share of what is left, so the widths add up
                    // to the view width apart from integer rounding.
                    widths[i] = offset / (i + 1);
                }
            }

            // do precalculations for drawing
            if (widths != null) {
                // Left-to-right positions grow from the left padding; right-to-left positions
                // shrink from the right edge, where startX is each bar's right end.
                int offset = bars.getView().getPaddingLeft();
                int rstart = bars.getView().getWidth() - bars.getView().getPaddingRight();
                for (int i = 0; i < widths.length; i++) {
                    bars.barList.get(i).length = widths[i];
                    if (bars.getView().rightToLeft) {
                        bars.barList.get(i).startX = rstart;
                        rstart -= widths[i];
                    } else {
                        bars.barList.get(i).startX = offset;
                        offset += widths[i];
                    }

                }
                // The solver is only described in debug builds.
                if (AppUtils.debugBuild) {
                    solver.describe();
                }
            }
        }

        /**
         * Icon width plus shape width, plus minBarWidth when a shape is present, for example 24 +
         * 12 + minBarWidth.
         */
        public int getItemExtent(int idx) {
            return barList.get(idx).iconWidth + barList.get(idx).iconMinWidth +
                    (barList.get(idx).iconDrawable == null ? 0 : minBarWidth);
        }

        public int getItemWidth(int idx) {
            // A bar's weight in minutes, travel plus waiting.
            return barList.get(idx).duration + barList.get(idx).waitingLength;
        }

        public int getItemMinWidth(int idx) {
            return barList.get(idx).getMinLength();
        }

        public int getCount() {
            return barList.size();
        }

        public int getContentWidth() {
            // selectedIndex is used as the width when it is at least totalWidth and the config
            // does not ask for full width, for example 40 and 60 give 60.
            return totalWidth <= selectedIndex && !RouteDiagramConfig.getInstance().useFullWidth
                    ? selectedIndex : totalWidth;
        }

        public int getViewWidth() {
            // The width inside the horizontal padding; it is 0 or less before the first layout.
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }

        private BarGraphProductsView getView() {
            return BarGraphProductsView.this;
        }
    }
}
