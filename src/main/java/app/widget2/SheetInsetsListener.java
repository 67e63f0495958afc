package app.widget2;

import android.view.View;

import de.talnolor.widget.SkippingOffsetLinearLayout;

import h0.k_2;
import h0.n_2;
import h0.r_2;
import h0.v_2;

import java.util.WeakHashMap;

/**
 * Copies window insets into the sheet's inset rect and turns drawing on or off to match.
 */
public final class SheetInsetsListener implements k_2 {
    public final SkippingOffsetLinearLayout sheet;

    public SheetInsetsListener(SkippingOffsetLinearLayout skippingOffsetLinearLayout) {
        this.sheet = skippingOffsetLinearLayout;
    }

    @Override
    public final v_2 a(View view, v_2 windowInsetsCompat) {
        SkippingOffsetLinearLayout skippingOffsetLinearLayout = this.sheet;
        boolean willNotDraw = false;
        // Rect.set takes left, top, right and bottom in that order.
        skippingOffsetLinearLayout.insetRect.set(windowInsetsCompat.d(), windowInsetsCompat.f(), windowInsetsCompat.e(), windowInsetsCompat.c());
        SkippingOffsetLinearLayout skippingOffsetLinearLayout2 = this.sheet;
        // Drawing is turned off when there is no insetForeground or the insets equal z.c_2.e, so
        // onDraw is skipped.
        if (windowInsetsCompat.g().equals(z.c_2.e) || skippingOffsetLinearLayout2.insetForeground == null) {
            willNotDraw = true;
        }
        skippingOffsetLinearLayout2.setWillNotDraw(willNotDraw);
        WeakHashMap<View, r_2> weakHashMap = n_2.a;
        // Requests a redraw on the next animation frame so the new inset rect is drawn.
        skippingOffsetLinearLayout.postInvalidateOnAnimation();
        return windowInsetsCompat.a();
    }
}
