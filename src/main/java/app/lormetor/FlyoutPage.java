/*
 * Base for map flyout pages that are their own lifecycle owner. The registry is STARTED on
 * construction, RESUMED in onAttach and DESTROYED in onClose. Subclasses supply the fragment, type
 * and views. Expand, collapse and close send tracking events whenever shouldTrack allows. The bind
 * methods push this page's header, content and footer to the flyout only while this page is that
 * flyout's active provider.
 */
package app.lormetor;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.tracking.Webbug;

import java.util.Collections;

public abstract class FlyoutPage implements LifecycleOwner {
    
    public final Context context;

    public Flyout flyout;

    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    protected static final int FLAG_TRACKING_EXPAND = 1;
    protected static final int FLAG_TRACKING_COLLAPSE = 1 << 1;
    protected static final int FLAG_TRACKING_CLOSE = 3;

    public FlyoutPage(Context context) {
        this.context = context;
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public abstract Fragment getFragment();
    public abstract boolean isExpandable();
    public abstract TalnolorDataTypes.FlyoutType getType();
    public abstract View getPeekView();
    public abstract View getHeaderView();
    public abstract View getFooterView();

    public String getTypeName() {
        // Lowercases the enum constant name, so LIST becomes "list".
        return getType().name().toLowerCase();
    }


    public boolean isFullscreen() {
        return false;
    }

    public boolean isAvailable() {
        // A page is available exactly when it is expandable, unless a subclass overrides this.
        return isExpandable();
    }

    public boolean isDismissible() {
        // Every page is dismissible except instances of LocationListFlyout.
        return !(this instanceof LocationListFlyout);
    }

    public Iterable<View> getLayoutViews(RelativeLayout parent) {
        return Collections.emptyList();
    }

    public boolean hasContent() {
        // A page without a peek view reports no content.
        return getPeekView() != null;
    }

    public void onCleanup() {
    }

    public boolean shouldTrack(int mode) {
        // By default every mode is tracked; an override can suppress the expand, collapse or close
        // event.
        return true;
    }

    public void onExpanded() {
        if (shouldTrack(FLAG_TRACKING_EXPAND)) {
            Webbug.trackEvent("lormetor-expanded");
        }
    }

    public void onCollapsed() {
        if (shouldTrack(FLAG_TRACKING_COLLAPSE)) {
            Webbug.trackEvent("lormetor-collapsed");
        }
    }

    public void onAttach(LifecycleOwner fragment) {
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    public void onClose(boolean dispatch, boolean smart) {
        if (shouldTrack(FLAG_TRACKING_CLOSE)) {
            Webbug.trackEvent("lormetor-closed");
        }
        // Moves to DESTROYED, which ends the lifecycle of anything registered with this page as
        // its owner.
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    public final void attachToFlyout() {
        Flyout flyout = this.flyout;
        // Each bind happens only when a flyout is set and kotlin.jvm.internal.Intrinsics.areEqual holds for its active provider
        // and this page.
        if (flyout != null && kotlin.jvm.internal.Intrinsics.areEqual(flyout.getActiveProvider(), this)) {
            flyout.bindContent(this);
        }
    }

    public final void detachFromFlyout() {
        Flyout flyout = this.flyout;
        if (flyout != null && kotlin.jvm.internal.Intrinsics.areEqual(flyout.getActiveProvider(), this)) {
            // Binds this page's header into the flyout.
            flyout.bindHeader(this);
        }
    }

    public final void refreshFlyout() {
        // Binds the header, then the content, then the footer, each behind the same
        // active-provider check, so a page that is not active changes nothing.
        detachFromFlyout();
        attachToFlyout();
        Flyout flyout = this.flyout;
        if (flyout != null && kotlin.jvm.internal.Intrinsics.areEqual(flyout.getActiveProvider(), this)) {
            flyout.bindFooter(this);
        }
    }
}
