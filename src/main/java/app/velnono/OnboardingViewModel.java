/*
 * Keeps the onboarding page list and the current index, from which whether earlier pages exist,
 * whether more pages follow and whether this is the last page are all derived. nextEnabled mirrors
 * the loading state of the current page: goToPage removes the old page's source and adds the new
 * one. The last page gets no source and has next disabled. The fragment assigns pages before the
 * first goToPage call, because the empty default list makes every index out of range.
 */
package app.velnono;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.config.ObserverDispatcher;
import app.stationtable.ConditionCheck;

import java.util.Collections;
import java.util.List;

public class OnboardingViewModel extends ViewModel {
    public List<OnboardingPage> pages = Collections.emptyList();
    public final MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    /**
     * ConditionCheck.POSITIVE decides from the index whether a previous page exists.
     */
    public final LiveData<Boolean> canGoPrevious = Transformations.map(this.currentIndex, (kotlin.jvm.functions.Function1) ConditionCheck.POSITIVE::apply);
    public final LiveData<Boolean> canGoNext = Transformations.map(this.currentIndex, (kotlin.jvm.functions.Function1) new PageCheckFunction(this, 0)::apply);
    public final MediatorLiveData<Boolean> nextEnabled = new MediatorLiveData<>();
    public final LiveData<Boolean> isLastPage = Transformations.map(this.currentIndex, (kotlin.jvm.functions.Function1) new PageCheckFunction(this, 1)::apply);

    public void goToPage(int i) {
        // Indices outside the list are ignored, which also covers the empty default list.
        if (i < 0 || i >= this.pages.size()) {
            return;
        }
        // -1 marks that no page has been selected yet.
        int intValue = this.currentIndex.getValue() != null ? this.currentIndex.getValue().intValue() : -1;
        if (intValue != i) {
            this.currentIndex.setValue(Integer.valueOf(i));
            // The source of the page being left is removed, so only the current page drives
            // nextEnabled.
            if (intValue >= 0) {
                this.nextEnabled.removeSource(this.pages.get(intValue).getState().getLoadingState());
            }
            // With six pages, goToPage(5) sets next to false and adds no source.
            if (i == this.pages.size() - 1) {
                this.nextEnabled.setValue(Boolean.FALSE);
                return;
            }
            // The next button follows the completion state of the current page
            MediatorLiveData<Boolean> mediator = this.nextEnabled;
            LiveData source = this.pages.get(i).getState().getLoadingState();
            MediatorLiveData<Boolean> target = this.nextEnabled;
            mediator.addSource(source, new ObserverDispatcher(target));
        }
    }
}
