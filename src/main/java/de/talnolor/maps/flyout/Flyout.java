/*
 * Hosts a bottom sliding panel and a full-size overlay layer, and fills them from one page object
 * at a time: header, expandable content (a view or a fragment), footer and overlay views. Every
 * page goes through showProvider, which binds it at once, queues it while no lifecycle owner is
 * set, or hides the open panel first and leaves the queued page for the hidden-state listener to
 * show. Three slide listeners react to panel changes: one reports offsets and forwards states to
 * the page, one cleans up on hide and adds the fragment on expand, one switches accessibility of
 * the expandable area. Owner and fragment manager are set and cleared by a host observer, and each
 * show posts a delayed task on the shared handler.
 */
package de.talnolor.maps.flyout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import de.talnolor.android.map.R;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout.PanelState;
import de.talnolor.tracking.Webbug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;

import app.lormetor.FlyoutPage;
import app.lormetor.LocationFlyout;
import app.lormetor.FlyoutUpdater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tasks.FunctionRunnable;

import app.format.ViewUtils;


/**
 * Measures and places its children by hand: the panel gets exactly 75% of the height and sits at
 * the bottom, and the overlay container covers the whole view.
 */
public final class Flyout extends ViewGroup {

    /**
     * onShow fires when showProvider binds a page; onHide fires from hidePanel only when no page
     * is queued; onOffsetChanged fires on each slide and state change while the owner is at least
     * CREATED.
     */
    public interface FlyoutListener {
        void onShow(@NonNull Flyout flyout, final FlyoutPage provider);
        void onHide();
        void onOffsetChanged(@NonNull Flyout flyout, final FlyoutState state, int panelBottom);
    }

    /**
     * Marks a callback object that a flyout page hands out; it declares no methods.
     */
    public interface FlyoutCallback {
    }

    /**
     * CLOSED stands for the panel's HIDDEN state and is declared first, so scheduleAutoHide's
     * compareTo(CLOSED) > 0 holds for every other state.
     */
    public enum FlyoutState {CLOSED, COLLAPSED, ANCHORED, EXPANDED, DRAGGING}

    @NotNull
    public final SlidingUpPanelLayout slidingPanel;
    @NotNull
    public final RelativeLayout overlayContainer;
    @NotNull
    public final ViewGroup contentContainer;
    @Nullable
    public final View handleView;
    @NotNull
    public final ViewGroup headerContainer;
    @Nullable
    public final View expandableDivider;
    @NotNull
    public final ViewGroup expandableContainer;
    @Nullable
    public final View footerDivider;
    @NotNull
    public final ViewGroup footerContainer;

    public static final int NONE = 0;
    /**
     * 60 seconds, i.e. 60000 ms.
     */
    public static final long HIDE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(60);
    /**
     * Bound to the looper of the thread that builds the view; removeCallbacksAndMessages(null) on
     * hide and on stop drops every task posted here.
     */
    public final Handler handler = new Handler();

    /**
     * The page whose views are bound; it is not cleared when the panel hides, so the next bind can
     * still remove its fragment.
     */
    public FlyoutPage currentProvider;
    /**
     * A page waiting to be shown, with its start state; both are set together and cleared
     * together.
     */
    public FlyoutPage pendingProvider;
    public FlyoutState pendingState;

    public final List<FlyoutListener> listeners = new ArrayList<>();

    /**
     * Null while the host is not started; showProvider then only queues, and notifyListeners
     * reports nothing.
     */
    public LifecycleOwner owner;
    public FragmentManager fragmentManager;

    public Flyout(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // With this view as root, the layout's views are attached as its children and the returned
        // group is this view.
        ViewGroup rootView = (ViewGroup) inflate(context, R.layout.haf_view_flyout, this);

        slidingPanel = (SlidingUpPanelLayout) ViewUtils.findTypedView(rootView, R.id.view_flyout_slider);
        overlayContainer = (RelativeLayout) ViewUtils.findTypedView(rootView, R.id.view_flyout_overlay_container);
        contentContainer = (ViewGroup) ViewUtils.findTypedView(rootView, R.id.view_flyout_content_container);
        handleView = rootView.findViewById(R.id.view_flyout_handle);
        headerContainer = (ViewGroup) ViewUtils.findTypedView(rootView, R.id.view_flyout_header_content_container);
        expandableDivider = rootView.findViewById(R.id.view_flyout_expandable_content_divider);
        expandableContainer = (ViewGroup) ViewUtils.findTypedView(rootView, R.id.view_flyout_expandable_content_container);
        footerDivider = rootView.findViewById(R.id.view_flyout_footer_divider);
        footerContainer = (ViewGroup) ViewUtils.findTypedView(rootView, R.id.view_flyout_footer_container);

        slidingPanel.addPanelSlideListener(new ProviderPanelListener());
        slidingPanel.addPanelSlideListener(new HiddenPanelListener());
        slidingPanel.addPanelSlideListener(new AccessibilityPanelListener());

        // Starts hidden, so getState reports CLOSED until a page is shown.
        slidingPanel.setPanelState(PanelState.HIDDEN);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // A height of 1000 px gives the panel an exact 750 px; the overlay below gets the full
        // 1000.
        slidingPanel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (height*0.75f), MeasureSpec.EXACTLY));
        // Collapsed, the panel shows its handle and the page's header above the bottom edge; it is
        // measured again with that height, from which its slide range starts.
        int peekHeight = (handleView != null && handleView.getVisibility() != GONE ? handleView.getMeasuredHeight() : 0) + headerContainer.getMeasuredHeight();
        // A second pass happens only when the peek height changed, so a stable layout is measured
        // once.
        if (peekHeight != slidingPanel.panelHeight) {
            slidingPanel.panelHeight = peekHeight;
            slidingPanel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (height*0.75f), MeasureSpec.EXACTLY));
        }
        overlayContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int bottom = b - t;
        // Bottom-aligned: with a height of 1000 and a measured panel of 750, the panel spans 250
        // to 1000 in local coordinates.
        slidingPanel.layout(0, bottom - slidingPanel.getMeasuredHeight(), r - l, bottom);
        overlayContainer.layout(0, 0,
                overlayContainer.getMeasuredWidth(), overlayContainer.getMeasuredHeight());
    }

    /**
     * Follows the host fragment's view: started, it shows pages in the host; stopped, it queues
     * them.
     */
    public final void registerHost(@NonNull Fragment fragment) {
        // Observing the view lifecycle means the owner handed to onStart is the fragment's view
        // lifecycle owner, not the fragment itself.
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(new FlyoutHostObserver(this, fragment));
    }

    /**
     * Maps each panel state onto the flyout's own names; HIDDEN becomes CLOSED.
     */
    public final FlyoutState getState() {
        PanelState panelState = slidingPanel.panelState;
        switch (panelState) {
            case EXPANDED: return FlyoutState.EXPANDED;
            case COLLAPSED: return FlyoutState.COLLAPSED;
            case ANCHORED: return FlyoutState.ANCHORED;
            case HIDDEN: return FlyoutState.CLOSED;
            case DRAGGING: return FlyoutState.DRAGGING;
        }
        // Reached only if the panel state is none of the five cases above.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * bindContent runs before currentProvider is reassigned by showProvider, so it still sees the
     * previous page and can remove that page's fragment.
     */
    public final void attachProvider(FlyoutPage provider){
        bindHeader(provider);
        bindContent(provider);
        bindFooter(provider);
        overlayContainer.removeAllViews();
        // Each overlay is stripped from its old parent before addView, which throws
        // IllegalStateException for a view that already has a parent.
        for (View overlay : provider.getLayoutViews(overlayContainer)) {
            ViewUtils.stripFromParent(overlay);
            overlayContainer.addView(overlay);
        }
    }

    /**
     * Takes one of three paths: queue until the host starts, queue and hide the open panel when
     * the last flag is true, or bind now; with the flag false an open panel is rebound in place.
     */
    public final void showProvider(FlyoutPage provider, FlyoutState initState, boolean uselessInput) {
        PanelState panelState;
        // Only COLLAPSED, ANCHORED and EXPANDED are valid start states; CLOSED or DRAGGING throw.
        switch (initState) {
            case COLLAPSED:
                panelState = PanelState.COLLAPSED;
                break;
            case ANCHORED:
                panelState = PanelState.ANCHORED;
                break;
            case EXPANDED:
                panelState = PanelState.EXPANDED;
                break;
            default:
                throw new IllegalArgumentException("initial state must be one of COLLAPSED, ANCHORED, EXPANDED");
        }

        // Clearing first means a newer call replaces any page still queued.
        pendingProvider = null;
        pendingState = null;
        // The host observer's onStart picks this queued page up once an owner exists.
        if (owner == null) {
            pendingProvider = provider;
            pendingState = initState;
        } else if (slidingPanel.panelState != PanelState.HIDDEN && uselessInput) {
            pendingProvider = provider;
            pendingState = initState;
            // Passing true keeps the queue; HiddenPanelListener then calls showProvider again, and
            // with the panel now HIDDEN the page takes the bind branch.
            hidePanel(true);
        } else {

            attachProvider(provider);

            LifecycleOwner owner = this.owner;
            if (owner != null) {
                // The page learns its flyout and gets onAttach before it becomes current and
                // before listeners hear onShow.
                provider.flyout = this;
                provider.onAttach(owner);
            }

            currentProvider = provider;

            for (FlyoutListener listener : listeners) {
                listener.onShow(Flyout.this, provider);
            }
            slidingPanel.setPanelState(panelState);

            // The delayed task runs after HIDE_DELAY_MILLIS unless a hide or stop clears the
            // handler first.
            handler.postDelayed(new FunctionRunnable(new FlyoutUpdater(this), 1), HIDE_DELAY_MILLIS);
        }
    }

    /**
     * Only acts when the panel is open: posts the same delayed task as showProvider, then calls
     * onCleanup on the active page.
     */
    public static final void scheduleAutoHide(Flyout flyout) {
        if (flyout.getState().compareTo(FlyoutState.CLOSED) > 0) {
            flyout.handler.postDelayed(new FunctionRunnable(new FlyoutUpdater(flyout), 1), HIDE_DELAY_MILLIS);
            FlyoutPage provider = flyout.getActiveProvider();
            if (provider != null) {
                provider.onCleanup();
            }
        }
    }

    @Nullable
    public final FlyoutPage getActiveProvider() {
        // A queued page wins over the bound one, so callers see the page about to be shown.
        return pendingProvider != null ? pendingProvider : currentProvider;
    }

    /**
     * False drops any queued page; true keeps it so the hidden-state listener can show it next.
     */
    public final void hidePanel(boolean wasJustInterrupt) {
        // The queue is cleared even when the panel is already closed.
        if (!wasJustInterrupt) {
            pendingProvider = null;
            pendingState = null;
        }
        final FlyoutState state = getState();
        if (state != FlyoutState.CLOSED) {
            // While a page is queued the hide is only a swap, so listeners are not told about it.
            if (pendingProvider == null) {
                for (FlyoutListener listener : listeners) {
                    listener.onHide();
                }
            }
            slidingPanel.setPanelState(PanelState.HIDDEN);
        }
    }

    public final void collapse() {
        slidingPanel.setPanelState(PanelState.COLLAPSED);
    }

    public final void bindHeader(final FlyoutPage provider) {
        headerContainer.removeAllViews();
        View headerView = provider.getHeaderView();
        ViewUtils.stripFromParent(headerView);
        headerContainer.addView(headerView);

        View closeIcon = headerContainer.findViewById(R.id.image_map_flyout_close);
        // A close icon that already has a click listener keeps it.
        if (closeIcon != null && !closeIcon.hasOnClickListeners()) {
            closeIcon.setOnClickListener((view) -> {
                // Turns a type name such as "NEARBY_STOP" into "nearby-stop" for the tracking
                // parameter.
                String type = provider.getTypeName().toLowerCase(Locale.ROOT).replace('_', '-');
                Webbug.trackEvent("lormetor-close-pressed", new Webbug.Parameter[]{new Webbug.Parameter("type", type)});
                // False here drops any queued page, so closing does not open another one.
                hidePanel(false);
            });
        }

        if (handleView != null) {
            // The handle is visible only when isAvailable is true, which changes the peek height
            // in onMeasure.
            ViewUtils.setVisible(handleView, provider.isAvailable());
        }
    }

    /**
     * A fragment page gets the header as drag view with nested scrolling off; a view page drags by
     * the header only if hasContent, otherwise by the whole content container; a page with neither
     * drags by the content container.
     */
    public final void bindContent(FlyoutPage provider) {
        final ViewGroup container = expandableContainer;

        if (expandableDivider != null) {
            // A non-expandable page hides both the divider and the container.
            expandableDivider.setVisibility(provider.isExpandable() ? VISIBLE : GONE);
        }
        container.setVisibility(provider.isExpandable() ? VISIBLE : GONE);

        // When called from the host observer's onStart this is the same page, so its fragment is
        // removed here and added again below if the panel is expanded.
        final FlyoutPage currentProvider = this.currentProvider;

        if (currentProvider != null) {
            final Fragment currentFragment = currentProvider.getFragment();
            if (currentFragment != null && fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(currentFragment);
                transaction.commitNowAllowingStateLoss();
            }
        }

        container.removeAllViews();
        Object implProvider;

        final Fragment fragment = provider.getFragment();
        if (fragment != null) {
            // Added right away only when already expanded; otherwise HiddenPanelListener adds it
            // when the panel reaches EXPANDED.
            if (slidingPanel.panelState == PanelState.EXPANDED && fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(container.getId(), fragment);
                transaction.commitNowAllowingStateLoss();
            }

            bindDragView(findViewById(R.id.view_flyout_header_container), provider);
            slidingPanel.setNestedScrollingEnabled(false);
            implProvider = fragment;
        } else {
            final View view = provider.getPeekView();
            if (view != null) {
                ViewUtils.stripFromParent(view);
                container.addView(view);

                ViewGroup dragView = provider.hasContent() ? (ViewGroup) findViewById(R.id.view_flyout_header_container) : contentContainer;
                bindDragView(dragView, provider);
                // Nested scrolling is on only for a peek view whose page reports no further
                // content.
                slidingPanel.setNestedScrollingEnabled(!provider.hasContent());
                implProvider = view;
            } else {
                implProvider = null;
            }
        }

        if (implProvider == null) {
            // Without any content the content container acts as drag view.
            bindDragView(contentContainer, provider);
        }
    }

    /**
     * On an expandable page a click toggles: EXPANDED or ANCHORED collapse; a collapsed panel at
     * offset 0 goes to ANCHORED, and one with slideOffset of 1.0 or more goes to EXPANDED.
     */
    public final void bindDragView(View view, FlyoutPage provider) {
        slidingPanel.setDragView(view);
        if(provider.isExpandable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PanelState currentState = slidingPanel.panelState;
                    if (currentState == PanelState.EXPANDED || currentState == PanelState.ANCHORED) {
                        collapse();
                    } else if(slidingPanel.slideOffset < 1.0f){
                        slidingPanel.setPanelState(PanelState.ANCHORED);
                    } else {
                        slidingPanel.setPanelState(PanelState.EXPANDED);
                    }
                }
            });
        } else {
            // A non-expandable page drops the listener a previous page may have set on this view.
            view.setOnClickListener(null);
        }
    }

    public final void bindFooter(FlyoutPage provider) {
        View footerView = provider.getFooterView();
        if (footerDivider != null) {
            // The divider is shown only when a footer exists and the page is not a LocationFlyout.
            footerDivider.setVisibility(footerView != null && !(provider instanceof LocationFlyout) ? VISIBLE : GONE);
        }
        footerContainer.removeAllViews();
        if (footerView != null) {
            ViewUtils.stripFromParent(footerView);
            footerContainer.addView(footerView);
        }
    }

    /**
     * Empty implementation, so a listener only overrides the callbacks it needs.
     */
    public static class FlyoutListenerAdapter implements FlyoutListener {
        @Override
        public void onShow(@NonNull Flyout flyout, FlyoutPage provider) {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onOffsetChanged(@NonNull Flyout flyout, FlyoutState state, int panelBottom) {
        }
    }

    public final class ProviderPanelListener implements PanelSlideListener {

        @Override
        public void onPanelSlide(@NotNull View panel, float slideOffset) {
            notifyListeners();
        }

        @Override
        public void onPanelStateChanged(@NotNull View panel, @NotNull PanelState previousState, @NotNull PanelState nextState) {
            notifyListeners();

            // Only EXPANDED, COLLAPSED and HIDDEN reach the page; ANCHORED and DRAGGING only
            // notify listeners.
            switch (nextState) {
                case EXPANDED:
                    if (currentProvider != null) {
                        currentProvider.onExpanded();
                    }
                    break;
                case COLLAPSED:
                    if (currentProvider != null) {
                        currentProvider.onCollapsed();
                    }
                    break;
                case HIDDEN:
                    final FlyoutPage currentProvider = Flyout.this.currentProvider;
                    if (currentProvider != null) {
                        // The first argument is true when a queued page is replacing this one; the
                        // host observer passes (false, true) on stop.
                        currentProvider.onClose(pendingProvider != null, false);
                    }
                    break;
            }
        }

        /**
         * Reports nothing without an owner or while its lifecycle is below CREATED.
         */
        public final void notifyListeners() {
            if (owner == null) {
                return;
            }

            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle == null) {
                return;
            }
            // The owner's lifecycle must be a LifecycleRegistry, or this cast throws
            // ClassCastException.
            Lifecycle.State currentState = ((LifecycleRegistry) lifecycle).getCurrentState();
            boolean isCreated = currentState != null && currentState.compareTo(Lifecycle.State.CREATED) >= 0;

            if (isCreated) {
                for (FlyoutListener listener : listeners) {
                    FlyoutState state = getState();
                    int height = slidingPanel.getHeight();
                    // Index 1 is the child whose top edge marks the panel's visible part; it is
                    // looked up again for each listener.
                    View child = slidingPanel.getChildAt(1);
                    if (child == null) {
                        throw new IndexOutOfBoundsException("Index: 1, Size: " + slidingPanel.getChildCount());
                    }
                    // Visible height of the panel: a height of 750 with the child's top at 500
                    // reports 250.
                    int slideOffset = height - child.getTop();
                    listener.onOffsetChanged(Flyout.this, state, slideOffset);
                }
            }
        }
    }

    public final class HiddenPanelListener implements PanelSlideListener {

        @Override
        public void onPanelSlide(@NotNull View panel, float f) {
        }

        @Override
        public void onPanelStateChanged(@NotNull View panel, @NotNull PanelState previousState, @NotNull PanelState nextState) {
            // On hide: drop posted tasks, clear overlays and the current fragment, then show a
            // queued page, starting COLLAPSED if no state was queued.
            if (nextState == PanelState.HIDDEN) {
                handler.removeCallbacksAndMessages(null);
                overlayContainer.removeAllViews();

                final FlyoutPage currentProvider = Flyout.this.currentProvider;
                if (currentProvider != null) {
                    final Fragment currentFragment = currentProvider.getFragment();
                    if (currentFragment != null && fragmentManager != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(currentFragment);
                        transaction.commitNowAllowingStateLoss();
                    }
                }

                final FlyoutPage pendingProvider = Flyout.this.pendingProvider;
                if (pendingProvider != null) {
                    FlyoutState initState = pendingState;
                    if (initState == null) {
                        initState = FlyoutState.COLLAPSED;
                    }
                    Flyout.this.pendingProvider = null;
                    pendingState = null;
                    // The panel is HIDDEN by now, so this call binds the page instead of queueing
                    // it again.
                    showProvider(pendingProvider, initState, true);
                }
            }

            // A fragment page's fragment enters the expandable container only once the panel is
            // fully expanded; replace also removes any other fragment in that container.
            if (nextState == PanelState.EXPANDED) {
                final FlyoutPage currentProvider = Flyout.this.currentProvider;
                if (currentProvider != null) {
                    final Fragment currentFragment = currentProvider.getFragment();
                    if (currentFragment != null && slidingPanel.panelState == PanelState.EXPANDED && fragmentManager != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(expandableContainer.getId(), currentFragment);
                        transaction.commitNowAllowingStateLoss();
                    }
                }
            }
        }
    }

    public final class AccessibilityPanelListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(@NotNull View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(@NotNull View panel, @NotNull PanelState previousState, @NotNull PanelState nextState) {
            // The expandable area is exposed to accessibility only when EXPANDED or ANCHORED; in
            // any other state it and its descendants are hidden.
            switch (nextState) {
                case EXPANDED:
                case ANCHORED:
                    expandableContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    break;
                default:
                    expandableContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }
}
