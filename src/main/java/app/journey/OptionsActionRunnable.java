/*
 * Runnable bound to an OptionsScreenFragment: action 0 calls resetOptions, and any other value
 * calls onResetOptions. The fragment passes 0 for its reset menu item and 1 for its refresh menu
 * action.
 */
package app.journey;

public final class OptionsActionRunnable implements Runnable {

    public OptionsActionRunnable(OptionsScreenFragment optionsScreenFragment, int n) {
        action = n;
        owner = optionsScreenFragment;
    }

    public final int action;

    public final OptionsScreenFragment owner;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.resetOptions();
                break;
            default:
                owner.onResetOptions();
                break;
        }
    }
}
