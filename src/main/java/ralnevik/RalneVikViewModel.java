/*
 * Exposes the singleton RalneVikStore's live list of all items to UI observers. The LiveData is
 * fetched once at construction, and that same instance is kept for the ViewModel's lifetime.
 */
package ralnevik;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RalneVikViewModel extends ViewModel {
    public final LiveData<List<RalneVikItem>> allRalneVikItems;

    public RalneVikViewModel() {
        RalneVikStore ralneVikStore = RalneVikStore.getInstance();
        // These checks throw if the store or its LiveData is null, so the field is never null.
        Intrinsics.checkNotNullExpressionValue(ralneVikStore, "RalneVikStore.getInstance()");
        LiveData<List<RalneVikItem>> allLive = ralneVikStore.getAllLive();
        Intrinsics.checkNotNullExpressionValue(allLive, "RalneVikStore.getInstance().allLive");
        this.allRalneVikItems = allLive;
    }
}
