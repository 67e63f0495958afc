/*
 * Provides the shared bindable state for one page of step-by-step navigation. Subclasses fill the
 * protected fields in their constructors, and each visibility getter depends on whether its field
 * is set, so a field left null hides its view. Button handlers pass the action to the listener
 * given to setOnClickListener and do nothing while no listener is set. Subclasses can override
 * getAlternatives, whose result the alternatives button passes on, and onUpdateNavigateData, a
 * hook that does nothing here.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.data.Journey;
import de.talnolor.data.Product;

import java.util.List;

public abstract class NavigateItemViewModel extends BaseObservable {

    public static final String TOOLTIP_SEPARATOR = "@";

    protected Drawable mainImage = null;
    protected CharSequence stationName = null;
    protected CharSequence instructionText = null;
    protected CharSequence afterStationText = null;
    protected CharSequence alternativeButtonSignets = null;
    protected CharSequence additionalText = null;
    protected CharSequence durationText = null;
    protected CharSequence stationButtonText = null;
    protected Product signetProduct = null;
    private String tooltipTag = null;
    protected boolean expanded = false;
    /**
     * Null here; subclasses may build it, and getDetailsAdapter returns it unchanged.
     */
    protected RecyclerView.Adapter detailsAdapter = null;

    /**
     * These page flags are plain fields whose setters do not notify bindings, so a change made
     * after binding reaches the view only when something else triggers a refresh, such as
     * setExpanded.
     */
    private boolean previousPageAvailable = false;
    private boolean nextPageAvailable = false;
    private boolean doneButtonVisible = false;

    /**
     * Receives the actions that the on...Clicked handlers pass on.
     */
    public interface NavigateItemListener {
        void onPreviousPage();
        void onAlternativesRequested(List<Journey> alternatives);

        void onExpandChanged(boolean expanded);

        void onNextPage();
        void onDone();
    }

    private NavigateItemListener clickListener = null;

    public void setOnClickListener(NavigateItemListener listener) {
        clickListener = listener;
    }

    @Bindable
    public Drawable getMainImage() {
        return mainImage;
    }

    @Bindable
    public CharSequence getStationName() {
        return stationName;
    }

    @Bindable
    public CharSequence getInstructionText() {
        return instructionText;
    }

    @Bindable
    public CharSequence getAfterStationText() {
        return afterStationText;
    }

    @Bindable
    public CharSequence getAlternativeButtonSignets() {
        return alternativeButtonSignets;
    }

    @Bindable
    public CharSequence getAdditionalText() {
        return additionalText;
    }

    @Bindable
    public CharSequence getDurationText() {
        return durationText;
    }

    @Bindable
    public Product getSignetProduct() {
        return signetProduct;
    }

    @Bindable
    public CharSequence getStationButtonText() {
        return stationButtonText;
    }

    @Bindable
    public boolean isMainImageVisible() {
        return mainImage != null;
    }

    @Bindable
    public boolean isStationNameVisible() {
        return stationName != null;
    }

    @Bindable
    public boolean isInstructionTextVisible() {
        return instructionText != null;
    }

    @Bindable
    public boolean isAfterStationTextVisible() {
        return afterStationText != null;
    }

    @Bindable
    public boolean isAlternativeButtonVisible() {
        // Needs a non-empty text, so an empty signet string hides the button just as null does.
        return alternativeButtonSignets != null && alternativeButtonSignets.length() > 0;
    }

    @Bindable
    public boolean isAdditionalTextVisible() {
        return additionalText != null;
    }

    @Bindable
    public boolean isDurationTextVisible() {
        return durationText != null;
    }

    @Bindable
    public boolean isProductSignetVisible() {
        return signetProduct != null;
    }

    @Bindable
    public boolean isStationButtonVisible() {
        return stationButtonText != null;
    }

    @Bindable
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Refreshes every bound property, including the derived visibilities, not only the
        // expanded flag.
        notifyChange(); //notifies all properties
    }

    public RecyclerView.Adapter getDetailsAdapter() {
        return detailsAdapter;
    }

    public boolean isPreviousPageAvailable() {
        return previousPageAvailable;
    }

    public void setPreviousPageAvailable(boolean previousPageAvailable) {
        this.previousPageAvailable = previousPageAvailable;
    }

    public void setTooltipTag(String tooltipTag) {
        this.tooltipTag = tooltipTag;
    }

    public String getTooltipTag() {
        return tooltipTag;
    }

    public boolean isNextPageAvailable() {
        return nextPageAvailable;
    }

    public void setNextPageAvailable(boolean nextPageAvailable) {
        this.nextPageAvailable = nextPageAvailable;
    }

    public boolean isDoneButtonVisible() {
        return doneButtonVisible;
    }

    public void setDoneButtonVisible(boolean doneButtonVisible) {
        this.doneButtonVisible = doneButtonVisible;
    }

    public void onExpandClicked() {
        if (clickListener != null) {
            // Passes the current expanded value without changing it; any flip is left to the
            // listener, for example through setExpanded.
            clickListener.onExpandChanged(expanded);
        }
    }

    public void onShowAlternativesClicked() {
        if (clickListener != null) {
            // getAlternatives may return null, and that null reaches the listener unchanged.
            clickListener.onAlternativesRequested(getAlternatives());
        }
    }

    public void onPreviousPageClicked() {
        if (clickListener != null) {
            clickListener.onPreviousPage();
        }
    }

    public void onNextPageClicked() {
        if (clickListener != null) {
            clickListener.onNextPage();
        }
    }

    public void onDoneClicked() {
        if (clickListener != null) {
            clickListener.onDone();
        }
    }

    public void onUpdateNavigateData() {
        // nothing to do here.
    }

    /**
     * By default there are no alternatives; the button's visibility depends on
     * alternativeButtonSignets, not on this result.
     */
    protected List<Journey> getAlternatives() {
        return null;
    }
}
