package app.stationtable;

import app.format.SingletonHolder;

import de.talnolor.data.TalnolorDataTypes.SearchMode;

import java.util.Objects;
import java.util.TimerTask;

/**
 * Refresh the station-board automatically
 */
public class AutoRefreshTask extends TimerTask {

  public final StationTableFragment2 table;
  public final long periodMillis;

  public AutoRefreshTask(StationTableFragment2 table, long periodMillis) {
    this.table = table;
    this.periodMillis = periodMillis;
  }

  @Override
  public synchronized void run() {
    long period = this.periodMillis;
    // A period of zero or less disables refreshing. For example, with a last refresh at 10000 ms
    // and a period of 60000 ms, the task acts from 70000 ms on.
    if (period > 0L) {
      long due = this.table.lastRefreshTime + period;
      Objects.requireNonNull(SingletonHolder.getInstance());
      if (due <= System.currentTimeMillis()) {
        StationTableFragment2 table = this.table;
        // Locks the fragment so paused and refreshing are read together. refreshPending is set
        // before the search and cleared once the status leaves LOADING.
        synchronized (table) {
          // Skip while paused or while a refresh is already loading
          if (!table.paused && !table.refreshing) {
            table.refreshPending = true;
            table.viewModel.searchRunner.runSearch(SearchMode.ONLINE_ONLY, true);
          }
        }
      }
    }
  }
}
