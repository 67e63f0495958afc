/*
 * Work posted for PushCenterMainScreen and chosen by kind: 0 enables refresh and asks the view
 * model to refresh with the screen's context, 1 opens a new ChannelsScreen through the navigator,
 * 2 enables refresh, and any other value disables it.
 */
package push;

import de.talnolor.app.screennavigation.ScreenNavigation;

public final class ScreenActionRunnable implements Runnable {
    public final int kind;
    public final PushCenterMainScreen owner;

    public ScreenActionRunnable(PushCenterMainScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                PushCenterMainScreen owner = this.owner;
                owner.setRefreshEnabled(true);
                // requireContext throws if the screen is detached when this posted work runs.
                owner.viewModel.refresh(owner.requireContext(), true);
            }
            case 1 -> {
                PushCenterMainScreen owner = this.owner;
                ChannelsScreen screen = new ChannelsScreen();
                ((ScreenNavigation) owner.getViewNavigator()).showViewAt(screen, 7);
            }
            case 2 -> {
                PushCenterMainScreen owner = this.owner;
                owner.setRefreshEnabled(true);
            }

            // ToggleObserver posts kind 3 here whenever its Boolean is not TRUE.
            default -> {
                PushCenterMainScreen owner = this.owner;
                owner.setRefreshEnabled(false);
            }
        }
    }
}
