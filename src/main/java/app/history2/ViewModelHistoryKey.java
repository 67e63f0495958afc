/*
 * Wraps a HistoryItem and derives its type code from the item's class and data. The ResultItem
 * check comes first, giving 3 for TripRequest data and 5 otherwise, so a ResultItem holding a
 * Location gets 5, not 0. Other items get 0 for Location, 1 for Connection, 2 for TripRequest and
 * 4 for LocationItem, and any other data throws. The hash is the hashCode of getKey. A match
 * further requires equal favorite flags and a wrapped item that is not a ResultItem, so result
 * items never match.
 */
package app.history2;

import history3.HistoryItem;
import history3.ResultItem;

import app.journey2.Connection;
import app.connection.request.TripRequest;
import app.search.LocationItem;

import de.talnolor.data.Location;

public class ViewModelHistoryKey<T> extends HistoryKey {
    public final HistoryItem<T> viewModel;

    private static int typeOf(HistoryItem<?> vm) {
        if (vm instanceof ResultItem) {
            return vm.getData() instanceof TripRequest ? 3 : 5;
        }
        if (vm.getData() instanceof Location) {
            return 0;
        }
        if (vm.getData() instanceof Connection) {
            return 1;
        }
        if (vm.getData() instanceof TripRequest) {
            return 2;
        }
        if (vm.getData() instanceof LocationItem) {
            return 4;
        }
        throw new IllegalArgumentException("No HistoryViewModel found for the given type: " + vm.getClass().getName());
    }

    public ViewModelHistoryKey(HistoryItem<T> vm) {
        super(typeOf(vm));
        viewModel = vm;
    }

    @Override
    public boolean isSameKey(HistoryKey other) {
        return (super.isSameKey(other) && ((ViewModelHistoryKey<?>) other).viewModel.isFavorite() == viewModel.isFavorite() && !(viewModel instanceof ResultItem));
    }

    @Override
    public long getHashKey() {
        return viewModel.getKey().hashCode();
    }
}
