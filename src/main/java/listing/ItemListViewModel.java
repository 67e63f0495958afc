/*
 * Turns a HistoryRepository's live items into a list of HistoryKey rows for display. A
 * MediatorLiveData watches both the repository and productMask through SourceObserver, and every
 * change rebuilds the list in updateItems. That rebuild filters location items by the mask, turns
 * an empty result into one placeholder row and may put a hint row first. Instances come only from
 * Builder.
 */
package listing;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.common.R;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;

import history3.HistoryItem;
import history3.HistoryRepository;
import history3.ResultItem;

import app.history2.ConstantHistoryKey;
import app.history2.HistoryKey;
import app.history2.PairHistoryKey;
import app.history2.ViewModelHistoryKey;

public class ItemListViewModel<T> extends ViewModel {

    public final HistoryRepository<T> source;

    public final boolean allowSelection;

    public final boolean showTicketHint;

    public final boolean scrollingEnabled;

    public final int emptyTextRes;

    public final int emptyIconRes;

    public final MediatorLiveData<List<HistoryKey>> displayList;

    public final MutableLiveData<Integer> productMask = new MutableLiveData<>();

    public List<HistoryItem<T>> items;

    private ItemListViewModel(Builder<T> builder) {
        this.source = builder.source;
        this.allowSelection = builder.allowSelection;
        // The hint is kept only when the builder asked for it, the config bar position is 1 and
        // the feature is enabled.
        this.showTicketHint = builder.showTicketHint
                && AppConfig.instance.getRalneVikBarPosition() == 1
                && AppConfig.instance.isRalneVikEnabled();
        this.scrollingEnabled = AppConfig.instance.getBoolean("RALNEVIK_SCROLLING", true);
        // A value of 0 means no text was set on the builder, so a default string resource is used.
        this.emptyTextRes = builder.emptyTextRes == 0 ? R.string.haf_history_no_favorites : builder.emptyTextRes;
        this.emptyIconRes = builder.emptyIconRes;
        this.displayList = new MediatorLiveData<>();
        // Observer mode 0 stores the new items before rebuilding; mode 1 only rebuilds with the
        // new mask.
        this.displayList.addSource(builder.source.getLiveItems(), new SourceObserver(this, 0));
        this.displayList.addSource(productMask, new SourceObserver(this, 1));
    }

    public final void updateItems() {
        final List<HistoryKey> new_ = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                final HistoryItem<T> item = items.get(i);
                // A null mask turns off filtering, and items that are not Locations always pass.
                if (item.getData() instanceof Location && productMask.getValue() != null) {
                    final Location location = (Location) item.getData();
                    // locations without any product of the selected mask are filtered out
                    if (productMask.getValue() != 0 && ((location.getProductMask() & (int) productMask.getValue()) == 0 || location.getProductMask() == -1)) {
                        // Example: mask 4 drops a location whose mask is 3, since 3 & 4 is 0, and
                        // also drops any location whose mask is -1; mask 0 keeps every location.
                        continue;
                    }
                }
                new_.add(new ViewModelHistoryKey(items.get(i)));
            }
        }
        if (new_.size() == 0) {
            // Runs both when there are no items and when the mask filtered every item out.
            new_.add(new PairHistoryKey(emptyTextRes, emptyIconRes));
        }
        if (scrollingEnabled && showTicketHint) {
            // Added after the empty check, so the hint row never keeps the placeholder from
            // appearing.
            new_.add(0, new ConstantHistoryKey());
        }
        displayList.setValue(new_);
    }

    public boolean isFirstItemHeader() {
        final List<HistoryItem<T>> historyItems = source.getItems();
        return historyItems.size() > 0 && historyItems.get(0) instanceof ResultItem;
    }

    public static class Builder<T> {

        public final HistoryRepository<T> source;

        public boolean allowSelection;

        public boolean showTicketHint;

        public int emptyTextRes;

        public int emptyIconRes;

        public Builder(HistoryRepository<T> source) {
            this.source = source;
        }

        public ItemListViewModel<T> build() {
            return new ItemListViewModel<>(this);
        }
    }
}
