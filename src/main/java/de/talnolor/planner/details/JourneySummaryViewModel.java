package de.talnolor.planner.details;

import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;

import app.calrotro.CancellableJourneyItem;
import de.talnolor.data.Product;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Data of one ride row of the kids journey details: the product icon, signet and direction, and
 * the line and marker of the perl, all taken from the row's item.
 */
public class JourneySummaryViewModel extends BaseObservable {

    private final CancellableJourneyItem item;

    public JourneySummaryViewModel(CancellableJourneyItem item) {
        this.item = item;
    }

    public Drawable getIconDrawable() {
        return item.source.getDrawable();
    }

    public String getDirection() {
        return item.journey.getDestination();
    }

    public Product getProduct() {
        return item.journey;
    }

    public int getUpperPerlColor() {
        return item.getUpperLineColor();
    }

    public int getLowerPerlColor() {
        return item.getLowerLineColor();
    }

    public int getMarkerColor() {
        return item.getMarkerColor();
    }

    public PerlView.MarkerStyle getMarkerStyle() {
        return item.getMarkerStyle();
    }
}
