/*
 * Tracks which host view holds accessibility focus among its children, in static state shared by
 * every delegate instance, and switches that host's active state through ActiveStateCallback. A
 * focus event cancels any pending delayed clear, deactivates the previous host and activates the
 * new one. A focus-cleared event schedules ClearFocusRunnable 200 ms later, so focus moving
 * between children of one host does not switch it off and on.
 */
package home;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import app.home.screen.ActiveStateCallback;

/**
 * An AccessibilityDelegate that activates its host through {@link ActiveStateCallback}
 * while one of its children has the accessibility focus and deactivates it shortly
 * after the accessibility focus is cleared.
 */
public final class FocusAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * Weak, so a removed host can still be collected; a collected referent counts as no focused
     * view.
     */
    public static WeakReference<View> focusedView = null;
    public static final FocusState focusState = new FocusState();

    public static final class FocusState {
        public static final boolean isFocused(FocusState state, View currentView) {
            if(currentView != null) {
                WeakReference<View> viewRef = focusedView;
                if((viewRef != null ? viewRef.get() : null) == currentView) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Deactivates the remembered host only if it implements ActiveStateCallback, returning
         * Unit.INSTANCE then and null otherwise; focusedView itself is left as it is.
         */
        public static final Unit clearFocus(FocusState state) {
            WeakReference<View> viewRef = focusedView;
            Object result = null;
            Object view = viewRef != null ? viewRef.get() : null;
            if(!(view instanceof ActiveStateCallback)) {
                view = null;
            }

            ActiveStateCallback callback = (ActiveStateCallback)view;
            if(callback != null) {
                callback.setActive(false);
                result = Unit.INSTANCE;
            }

            return (Unit)result;
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            WeakReference<View> myViewRef = focusedView;
            if (myViewRef != null) {
                View myView = myViewRef.get();
                if (myView != null) {
                    // The delayed clear was posted on this same view, and removal matches the
                    // shared INSTANCE, so it is cancelled here.
                    myView.removeCallbacks(ClearFocusRunnable.INSTANCE);
                }
            }
            // Example: a child of host A loses focus and another child of A gains it 100 ms later;
            // the pending clear is removed and A still counts as focused, so nothing changes.
            if (!FocusState.isFocused(focusState, host)) {
                FocusState.clearFocus(focusState);
                ActiveStateCallback callback = host instanceof ActiveStateCallback ? (ActiveStateCallback) host : null;
                if (callback != null) {
                    callback.setActive(true);
                }
                focusedView = new WeakReference<>(host);
            }
        } else if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            WeakReference<View> myViewRef = focusedView;
            if (myViewRef != null) {
                View myView = myViewRef.get();
                if (myView != null) {
                    myView.postDelayed(ClearFocusRunnable.INSTANCE, 200L);
                }
            }
        } else if (focusedView != null && !FocusState.isFocused(focusState, host) && event != null) {
            int eventType = event.getEventType();
            boolean suppressed = eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED ||
                    eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT ||
                    eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED;
            // Returning false stops the event from being sent on while another host holds focus.
            if (suppressed) {
                return false;
            }
        }
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
