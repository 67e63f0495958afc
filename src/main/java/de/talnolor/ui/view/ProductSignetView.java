/*
 * Draws a product signet through a SignetRenderer instead of the usual TextView text drawing, so
 * TextView supplies only the text, gravity, paddings and text size. The constructor reads the
 * styled attributes and builds the renderer from them. Measuring and drawing both take the content
 * size from the renderer's height and its measured text width, plus the compound paddings, and
 * place it inside the measured area by gravity. setProduct feeds colors, icon, label and name into
 * the renderer and optionally sets a line status badge, which enlarges the measured size and is
 * drawn at the top-right corner of the drawn bounds.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Product;

import app.journey2.ZIndexed;

import signet.SignetRenderer;

import app.format.ProductIconProvider;

@SuppressLint("AppCompatCustomView")
public class ProductSignetView extends TextView {
    /**
     * Reused on every onDraw, never reallocated; it holds the rectangle last passed to the
     * renderer.
     */
    public RectF bounds = new RectF();
    public SignetRenderer renderer;
    /**
     * Null unless setProduct found a style; when set, onMeasure adds half its size and onDraw
     * draws it after the text.
     */
    public SignetRenderer.LineStatus lineStatus;
    public boolean showLongName;
    /**
     * Boxed so that null means the attribute was absent and the builder keeps its own default.
     */
    public Boolean boldText;
    public float minHeight;

    public ProductSignetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.ProductSignetView, 0, 0);

        try {
            // Defaults: long name shown, minimum height 0 (builder left untouched), bold text only
            // when explicitly given.
            showLongName = typedArray.getBoolean(R.styleable.ProductSignetView_showLongProductName, true);
            minHeight = typedArray.getDimension(R.styleable.ProductSignetView_signetMinHeight, 0);
            if (typedArray.hasValue(R.styleable.ProductSignetView_signetBoldText)) {
                boldText = typedArray.getBoolean(R.styleable.ProductSignetView_signetBoldText, false);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            typedArray.recycle();
        }
        SignetRenderer.Builder builder = new SignetRenderer.Builder(getContext());
        if (minHeight > 0) {
            builder.minHeight = minHeight;
        }
        if (boldText != null) {
            builder.boldText = boldText;
        }
        renderer = new SignetRenderer(getContext(), builder);
        // Copies the TextView's pixel text size; the setTextSize override keeps it in sync
        // afterwards.
        renderer.setTextSize(getTextSize());
    }

    public final int getVerticalOffset() {
        int top = getCompoundPaddingTop();
        // getContentHeight already includes the compound paddings, so this is the height left over
        // after padding and renderer height.
        int vacantSpaces = getMeasuredHeight() - getContentHeight();
        // With no spare space the content starts right after the top padding, whatever the
        // gravity.
        if (vacantSpaces <= 0)
            return top;

        // Example: measured height 100, content height 60, top padding 8: spare 40, so TOP gives
        // 8, BOTTOM 48 and centered 28.
        final int gravityVertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravityVertical == Gravity.TOP) {
            return top;
        } else if (gravityVertical == Gravity.BOTTOM) {
            return top + vacantSpaces;
        } else /*centered*/ {
            return top + vacantSpaces / 2;
        }
    }

    public final int getContentHeight() {
        // The renderer height is truncated to int before the paddings are added.
        int height = (int) renderer.getHeight();
        height += getCompoundPaddingTop();
        height += getCompoundPaddingBottom();
        return height;
    }

    public final int getContentWidth() {
        // Null text measures the empty range 0..0, so the width is just the paddings.
        int width = (int) renderer.measureWidth(getText(), 0, getText() != null ? getText().length() : 0);

        width += getCompoundPaddingLeft();
        width += getCompoundPaddingRight();
        return width;
    }

    public boolean isTextEmpty() {
        CharSequence text = getText();
        return TextUtils.isEmpty(text);
    }

    @Override
    public int getBaseline() {
        // Adds the renderer's baseline to the gravity offset so baseline alignment in a parent
        // matches the drawn text, not TextView's own layout.
        return getVerticalOffset() + (int) renderer.getBaseline();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int leftOffset = getCompoundPaddingLeft();
        // Example: measured width 200, content width 120: spare 80, so RIGHT adds 80 to the left
        // padding and centered adds 40.
        final int horizontalVacantSpaces = getMeasuredWidth() - getContentWidth();
        if (horizontalVacantSpaces > 0) {
            final int gravityHorizontal = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravityHorizontal == Gravity.LEFT) {
                // nothing to do
            } else if (gravityHorizontal == Gravity.RIGHT) {
                leftOffset += horizontalVacantSpaces;
            } else /*centered*/ {
                leftOffset += horizontalVacantSpaces / 2;
            }
        }
        bounds.left = leftOffset;
        bounds.top = getVerticalOffset();

        // Mirrors the left edge: the spare width on the side away from the gravity is added here,
        // so for even spare the bounds are exactly as wide as the renderer's text.
        int rightOffset = getCompoundPaddingRight();
        final int rightHorizontalVacantSpaces = getMeasuredWidth() - getContentWidth();
        if (rightHorizontalVacantSpaces > 0) {
            final int gravityRight = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravityRight == Gravity.LEFT) {
                rightOffset += rightHorizontalVacantSpaces;
            } else if (gravityRight == Gravity.RIGHT) {
                // nothing to do
            } else /*centered*/ {
                rightOffset += rightHorizontalVacantSpaces / 2;
            }
        }
        bounds.right = getMeasuredWidth() - rightOffset;

        int bottomOffset = getCompoundPaddingBottom();
        // Same mirroring vertically, so bounds.top matches getVerticalOffset and the height equals
        // the renderer height for even spare.
        final int verticalVacantSpaces = getMeasuredHeight() - getContentHeight();
        if (verticalVacantSpaces > 0) {
            final int gravityVertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            if (gravityVertical == Gravity.TOP) {
                bottomOffset += verticalVacantSpaces;
            } else if (gravityVertical == Gravity.BOTTOM) {
                // nothing to do
            } else /*centered*/ {
                bottomOffset += verticalVacantSpaces / 2;
            }
        }
        bounds.bottom = getMeasuredHeight() - bottomOffset;
        renderer.draw(canvas, getText(), bounds);
        if (lineStatus != null) {
            // The badge is anchored at the top-right corner of the text bounds.
            renderer.drawLineStatus(canvas, lineStatus, bounds.right, bounds.top);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = getContentWidth();
        int contentHeight = getContentHeight();

        if (lineStatus != null) {
            // Only half the badge size is added to the content size.
            contentWidth += lineStatus.width / 2;
            contentHeight += lineStatus.height / 2;
        }
        int widthSize;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Spec size minus the view's own padding; only the AT_MOST branches use it. Example:
        // AT_MOST 300, padding 20+20, content 120 gives min(120, 260) = 120, then at least the
        // suggested minimum width.
        final int widthSizeAll = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSizeAll = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int minWidth = getSuggestedMinimumWidth();

        /* Calculate width */
        if (widthMode == MeasureSpec.EXACTLY) {
            // EXACTLY takes the full spec size and ignores the content size.
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(contentWidth, widthSizeAll);
            widthSize = Math.max(widthSize, minWidth);
        } else {
            widthSize = Math.max(contentWidth, minWidth);
        }

        /* Calculate height */
        int heightSize;
        // A local that hides the field; this is the view's suggested minimum height, not the
        // signet attribute.
        final int minHeight = getSuggestedMinimumHeight();
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Unlike width, the AT_MOST height is not raised to the suggested minimum; only
            // UNSPECIFIED applies it.
            heightSize = Math.min(contentHeight, heightSizeAll);
        } else {
            heightSize = Math.max(contentHeight, minHeight);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // New text changes the content width, so the view is re-measured and redrawn.
        requestLayout();
        invalidate();
    }

    public void setProduct(Product p) {
        // A null product resets colors and icon and sets empty text; the renderer's label is left
        // as it was.
        setProductResourceProvider(p != null ? new ProductIconProvider(getContext(), p) : null);
        if (showLongName) {
            setText(p != null ? p.getIcon().getLongName() : "");
        } else {
            setText(p != null ? p.getIcon().getShortName() : "");
        }

        // The badge needs the LINE_STATUS_FOR_STOPS config flag plus statistics with a style;
        // otherwise it is cleared so a previous product's badge is not drawn.
        if (MainConfig.instance.getBoolean("LINE_STATUS_FOR_STOPS", false) && p != null && p.getStatistics() != null &&
                p.getStatistics().getStyle() != null) {
            ZIndexed lineStatusData = p.getStatistics().getStyle();

            lineStatus = new SignetRenderer.LineStatus(getContext(), lineStatusData.getOrder(),
                    lineStatusData.getWidth());
        } else {
            lineStatus = null;
        }
    }

    public void setProductAndVisibility(Product p) {
        setProduct(p);
        // Empty text, including a null product or empty name, hides the view with GONE.
        setVisibility(isTextEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setProductResourceProvider(ProductIconProvider resourceProvider) {
        // No provider means color 0 and icon 0; the text style falls back to the theme color
        // whenever the provider is missing or reports 0.
        int color = resourceProvider != null ? resourceProvider.getColor() : 0;
        int style = resourceProvider != null && resourceProvider.getStyle() != 0 ?
                resourceProvider.getStyle() :
                getContext().getColor(R.color.haf_product_signet_text);
        int icon = resourceProvider != null ? resourceProvider.getIconResourceId() : 0;
        renderer.setColors(color, style, icon);
        if (resourceProvider != null)
            renderer.setLabel(getContext(), resourceProvider.getLabel());
    }

    @Override
    public void setTextSize(int unit, float size) {
        // TextView's one-argument setTextSize delegates here, so both forms reach the renderer.
        super.setTextSize(unit, size);
        renderer.setTextSize(getTextSize());
    }

}
