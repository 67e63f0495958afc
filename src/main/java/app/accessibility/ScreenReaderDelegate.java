/*
 * Makes a view read as a single unit to a screen reader until a user performs the click action on
 * it. On construction the view gets a content description, screen-reader focus and accessibility
 * importance, and its direct children are hidden from accessibility. The first click action
 * handled by performAccessibilityAction undoes all of that and sets actionUsed. After that,
 * onInitializeAccessibilityNodeInfo no longer offers the click action. The view is held weakly, so
 * once it has been collected these calls leave it alone.
 */
package app.accessibility;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import de.talnolor.android.map.R;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScreenReaderDelegate extends View.AccessibilityDelegate {

    /**
     * Set by the first click action and never reset here, so the view stays in its plain,
     * non-grouped mode afterwards.
     */
    public boolean actionUsed;

    /**
     * A weak reference, so the delegate does not keep the view alive; getView returns null once
     * the view has been collected.
     */
    public final WeakReference<View> viewRef;

    public final View getView() {
        return viewRef.get();
    }

    /**
     * The second parameter is never read; setup happens only if the view is still reachable right
     * after wrapping.
     */
    public ScreenReaderDelegate(View view, DefaultConstructorMarker accessibilityHelper) {
        viewRef = new WeakReference<>(view);
        View view2 = this.getView();
        if (view2 != null) {
            this.applyAccessibility(view2, true);
        }
    }

    /**
     * With true, the view gets the description, focus, importance YES and hidden children. With
     * false, the description is cleared to null, focus is turned off and the children go back to
     * AUTO, but the view's own importance is left as it was.
     */
    public final void applyAccessibility(View view,
                                         boolean useAccessibility) {
        String string = null;
        if (useAccessibility) {
            Context context = view.getContext();
            string = context.getResources().getString(R.string.haf_map_content_description);
        }

        view.setContentDescription(string);
        // setScreenReaderFocusable exists from API 28 (P); older versions fall back to plain
        // focusability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setScreenReaderFocusable(useAccessibility);
        } else {
            view.setFocusable(useAccessibility);
        }
        View v1 = useAccessibility ? view : null;
        if (v1 != null) {
            v1.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        ViewGroup group = (view instanceof ViewGroup) ? (ViewGroup) view : null;
        if (group != null) {
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                // getChildAt returns null for an index outside the children, which is reported
                // here as an index error.
                if (child == null) {
                    throw new IndexOutOfBoundsException();
                }
                // NO_HIDE_DESCENDANTS hides the children from the screen reader while the parent
                // speaks for them; AUTO returns them to automatic handling.
                child.setImportantForAccessibility(useAccessibility ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The click action is advertised only until it has been used once.
        AccessibilityNodeInfo aNI = actionUsed ? null : info;
        if (aNI != null) {
            aNI.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Only the first click is consumed, and it returns true even if the view is already gone;
        // later clicks and all other actions take the default path.
        if (action == AccessibilityNodeInfo.ACTION_CLICK && !actionUsed) {
            actionUsed = true;
            View view = getView();
            if (view != null) {
                applyAccessibility(view, false);
            }
            return true;
        }

        return super.performAccessibilityAction(host, action, args);
    }
}
