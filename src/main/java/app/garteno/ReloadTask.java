/*
 * A Runnable that restarts loading on the view model behind the screen view model of the given
 * TariffListFragment.
 */
package app.garteno;

public final class ReloadTask implements Runnable {
    public final TariffListFragment screen;

    public ReloadTask(TariffListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        TariffScreenViewModel viewModel = this.screen.tariffScreenViewModel;
        viewModel.parent.loadFilters();
    }
}
