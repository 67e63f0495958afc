/*
 * Ties a flyout to its host fragment's view lifecycle. On start it gives the flyout the owner and
 * the fragment's child fragment manager, then shows a queued page or rebinds the page left open;
 * on stop it clears both, closes an open page and drops every posted task.
 */
package de.talnolor.maps.flyout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout.PanelState;

import app.lormetor.FlyoutPage;

import org.jetbrains.annotations.NotNull;

public final class FlyoutHostObserver implements LifecycleObserver {
    public final Flyout flyout;
    public final Fragment fragment;

    public FlyoutHostObserver(Flyout flyout, Fragment fragment) {
        this.flyout = flyout;
        this.fragment = fragment;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart(@NotNull LifecycleOwner owner) {
        this.flyout.owner = owner;
        this.flyout.fragmentManager = this.fragment.getChildFragmentManager();
        FlyoutPage pendingProvider = this.flyout.pendingProvider;
        FlyoutPage currentProvider = this.flyout.currentProvider;
        // The queued page is shown with true and a COLLAPSED default; with the owner now set it
        // binds unless the panel is still open.
        if (pendingProvider != null) {
            this.flyout.pendingProvider = null;
            Flyout.FlyoutState state = this.flyout.pendingState;
            if (state == null) {
                state = Flyout.FlyoutState.COLLAPSED;
            }

            this.flyout.showProvider(pendingProvider, state, true);
        } else if (currentProvider != null && this.flyout.slidingPanel.panelState != PanelState.HIDDEN) {
            currentProvider.flyout = this.flyout;
            currentProvider.onAttach(owner);
            this.flyout.attachProvider(currentProvider);
            Flyout.scheduleAutoHide(this.flyout);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop(@NotNull LifecycleOwner owner) {
        this.flyout.fragmentManager = null;
        this.flyout.owner = null;
        FlyoutPage provider = this.flyout.currentProvider;
        if (this.flyout.slidingPanel.panelState != PanelState.HIDDEN && provider != null) {
            // Passes true as the second argument, unlike the panel listener's hide path, which
            // passes false.
            provider.onClose(false, true);
        }

        this.flyout.handler.removeCallbacksAndMessages(null);
    }
}
