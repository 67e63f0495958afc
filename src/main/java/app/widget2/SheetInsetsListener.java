/*
 * Copies the system window insets into the sheet's insetRect and lets the sheet draw only when
 * those insets are non-zero and it has an insetForeground. It then schedules a redraw on the next
 * animation frame and consumes the insets, so child views do not receive them.
 */
package app.widget2;

import android.view.View;

import de.talnolor.widget.SkippingOffsetLinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;
import java.util.WeakHashMap;

public final class SheetInsetsListener implements OnApplyWindowInsetsListener {
    public final SkippingOffsetLinearLayout sheet;

    public SheetInsetsListener(SkippingOffsetLinearLayout skippingOffsetLinearLayout) {
        this.sheet = skippingOffsetLinearLayout;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        SkippingOffsetLinearLayout skippingOffsetLinearLayout = this.sheet;
        boolean willNotDraw = false;
        skippingOffsetLinearLayout.insetRect.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
        SkippingOffsetLinearLayout skippingOffsetLinearLayout2 = this.sheet;
        // Drawing is turned off when there is no insetForeground or the insets equal Insets.NONE, so
        // onDraw is skipped.
        if (windowInsetsCompat.getSystemWindowInsets().equals(androidx.core.graphics.Insets.NONE) || skippingOffsetLinearLayout2.insetForeground == null) {
            willNotDraw = true;
        }
        skippingOffsetLinearLayout2.setWillNotDraw(willNotDraw);
        ViewCompat.postInvalidateOnAnimation(skippingOffsetLinearLayout);
        // Consuming the insets stops them from being passed on to the views below.
        return windowInsetsCompat.consumeSystemWindowInsets();
    }
}
