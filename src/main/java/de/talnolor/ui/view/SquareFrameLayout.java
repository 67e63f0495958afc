/*
 * Forces a square: it measures normally, takes the measured width (calculationBase 1) or height
 * (2), caps it at maxSize when that is positive, and measures again with that size as an exact
 * spec for both dimensions. Both setters return early on an unchanged value and otherwise request
 * a new layout.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.talnolor.common.R;

public class SquareFrameLayout extends FrameLayout {
    public int calculationBase;
    public int maxSize;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout,
                        0, 0);

        try {
            calculationBase =
                    array.getInteger(R.styleable.SquareFrameLayout_calculationBase, 1);
            maxSize = array.getDimensionPixelSize(R.styleable.SquareFrameLayout_maxSize, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only supplies the measured size used below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 1 = based on width, 2 = based on height
        int size;
        switch (calculationBase) {
            case 2:
                size = height;
                break;
            case 1:
                size = width;
                break;
            default:
                // Any calculationBase other than 1 or 2, including one set through
                // setCalculationBase, throws here at measure time.
                throw new IllegalArgumentException(
                        "calculationBase had unknown value! " + calculationBase);
        }

        // A maxSize of 0 or less means no cap; width 500 with maxSize 300 gives a 300 by 300
        // square.
        if (maxSize > 0) {
            size = Math.min(size, maxSize);
        }

        int newSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(newSpec, newSpec);
    }

    public void setCalculationBase(int base) {
        if (calculationBase == base) {
            return;
        }

        calculationBase = base;
        requestLayout();
    }

    public void setMaxSize(int maxSize) {
        if (this.maxSize == maxSize) {
            return;
        }

        this.maxSize = maxSize;
        requestLayout();
    }
}
