/*
 * A text view that never consumes touches: onTouchEvent always returns false, so touch events go
 * to its parents instead.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * a TextView that does not handle onTouch events.
 */
public final class PassiveTextView extends AppCompatTextView {
    public PassiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Throws if context is null.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
