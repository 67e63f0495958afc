package signet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Paints a product signet: a rounded background in the product colour, an optional product icon
 * and the line name in the text colour. A non-empty label (the operator tag) follows the name in a
 * smaller size. Sizes follow the text size; the builder gives the minimum size, bold text, the
 * starting colours and label. Outer padding (setPadding) lies around the signet and counts in its
 * measured size.
 */
public class SignetRenderer {

    /** Padding and corner radius as parts of the text size. */
    public static final float PADDING_HORIZONTAL = 0.4f;
    public static final float PADDING_VERTICAL = 0.15f;
    public static final float CORNER_RADIUS = 0.25f;
    /** The label is drawn at this part of the text size. */
    public static final float LABEL_SCALE = 0.7f;

    public final Context context;
    public final float minHeight;
    public final float minWidth;
    /** A transparent signet draws no background. */
    public final boolean transparent;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /** Gap between icon and name; below 0 one vertical inner padding is used. */
    public float spacing = -1;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF drawRect = new RectF();
    public Drawable icon;
    public String label;

    public SignetRenderer(Context context, Builder builder) {
        this.context = context;
        this.minHeight = builder.minHeight;
        this.minWidth = builder.minWidth;
        this.transparent = builder.transparent;
        this.label = builder.label;
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.boldText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        labelPaint.setTypeface(Typeface.DEFAULT);
        setColors(builder.backgroundColor, builder.textColor, builder.iconResId);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        labelPaint.setTextSize(size * LABEL_SCALE);
    }

    /**
     * @param backgroundColor signet colour, 0 draws no background
     * @param textColor       colour of name and label
     * @param iconResId       product icon drawn before the name, 0 for none
     */
    public void setColors(int backgroundColor, int textColor, int iconResId) {
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        labelPaint.setColor(textColor);
        icon = iconResId != 0 ? context.getDrawable(iconResId) : null;
    }

    public void setLabel(Context context, String label) {
        this.label = label;
    }

    /** Outer padding in pixels around the signet. */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getIconSpacing() {
        return spacing >= 0 ? spacing : getPaddingVertical();
    }

    public float getPaddingHorizontal() {
        return textPaint.getTextSize() * PADDING_HORIZONTAL;
    }

    public float getPaddingVertical() {
        return textPaint.getTextSize() * PADDING_VERTICAL;
    }

    public float getTextHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Height of the signet: the text line with vertical padding, at least the minimum height, plus
     * the outer top and bottom padding.
     */
    public float getHeight() {
        return getSignetHeight() + paddingTop + paddingBottom;
    }

    public float getSignetHeight() {
        return Math.max(minHeight, getTextHeight() + 2 * getPaddingVertical());
    }

    /** Distance from the top (outer padding included) to the text baseline. */
    public float getBaseline() {
        return paddingTop + (getSignetHeight() - getTextHeight()) / 2 - textPaint.getFontMetrics().ascent;
    }

    public float getIconWidth() {
        if (icon == null) {
            return 0;
        }
        float iconHeight = getTextHeight();
        int intrinsicHeight = icon.getIntrinsicHeight();
        float iconWidth = intrinsicHeight > 0 ? icon.getIntrinsicWidth() * iconHeight / intrinsicHeight : iconHeight;
        // the icon is followed by the icon spacing
        return iconWidth + getIconSpacing();
    }

    public float getLabelWidth() {
        return TextUtils.isEmpty(label) ? 0 : labelPaint.measureText(" " + label);
    }

    /**
     * Width of the signet for the given part of the text, at least the minimum width, plus the
     * outer left and right padding; an empty text has width 0.
     */
    public float measureWidth(CharSequence text, int start, int end) {
        if (text == null || start >= end) {
            return 0;
        }
        float width = textPaint.measureText(text, start, end) + getIconWidth() + getLabelWidth() + 2 * getPaddingHorizontal();
        return Math.max(minWidth, width) + paddingLeft + paddingRight;
    }

    /**
     * Draws the signet into the bounds: background over the whole bounds, then icon, name and
     * label from the left padding on, vertically centred. An empty text draws nothing.
     */
    public void draw(Canvas canvas, CharSequence text, RectF outerBounds) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RectF bounds = drawRect;
        bounds.set(outerBounds.left + paddingLeft, outerBounds.top + paddingTop,
                outerBounds.right - paddingRight, outerBounds.bottom - paddingBottom);
        if (!transparent && backgroundPaint.getColor() != 0) {
            float radius = textPaint.getTextSize() * CORNER_RADIUS;
            canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        }
        float x = bounds.left + getPaddingHorizontal();
        float textHeight = getTextHeight();
        float top = bounds.top + (bounds.height() - textHeight) / 2;
        if (icon != null) {
            float iconWidth = getIconWidth() - getIconSpacing();
            icon.setBounds((int) x, (int) top, (int) (x + iconWidth), (int) (top + textHeight));
            icon.draw(canvas);
            x += getIconWidth();
        }
        float baseline = top - textPaint.getFontMetrics().ascent;
        canvas.drawText(text, 0, text.length(), x, baseline, textPaint);
        if (!TextUtils.isEmpty(label)) {
            x += textPaint.measureText(text, 0, text.length());
            canvas.drawText(" " + label, x, baseline, labelPaint);
        }
    }

    /** Draws the line status icon centred on the given corner point. */
    public void drawLineStatus(Canvas canvas, LineStatus status, float x, float y) {
        if (status.drawable == null) {
            return;
        }
        int left = (int) (x - status.width / 2f);
        int top = (int) (y - status.height / 2f);
        status.drawable.setBounds(left, top, left + status.width, top + status.height);
        status.drawable.draw(canvas);
    }

    public static class Builder {
        public final Context context;
        /** Minimum signet height and width in pixels; 0 lets the text size alone decide. */
        public float minHeight;
        public float minWidth;
        public boolean transparent;
        /** Operator tag drawn after the name, may be null. */
        public String label;
        public boolean boldText;
        public int backgroundColor;
        public int textColor;
        public int iconResId;
        /**
         * Text and icon size in pixels for a signet of its own size; a signet inside a line of
         * text (ProductSignetSpan) follows that text instead.
         */
        public int textSize;
        public int iconSize;
        /** Outer left and right padding in pixels (see setPadding). */
        public int paddingLeft;
        public int paddingRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColors(int backgroundColor, int textColor, int iconResId) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.iconResId = iconResId;
            return this;
        }
    }

    /** A line status icon of the given drawable and square size in pixels. */
    public static class LineStatus {
        public final Drawable drawable;
        public final int width;
        public final int height;

        public LineStatus(Context context, int iconResId, int size) {
            this.drawable = iconResId != 0 ? context.getDrawable(iconResId) : null;
            this.width = size;
            this.height = size;
        }
    }
}
