/*
 * Holds the display fields shared by the kids navigation items; subclasses fill them in their
 * constructors. text and expanded are LiveData, so views bound to them update when they change.
 */
package pelvevel;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.RecyclerView;

import app.wellalin.WellaLinPredicate;

import de.talnolor.data.Journey;
import de.talnolor.data.Product;

import java.util.List;

/**
 * Base class for kids navigation items.
 */
public abstract class PelveVelBase {

    public CharSequence walkText = null;
    public Drawable icon = null;
    public CharSequence title = null;
    public CharSequence destinationText = null;
    public CharSequence stopName = null;
    public CharSequence headerText = null;
    public CharSequence detailText = null;
    public Product product = null;
    public String lineName = null;
    /**
     * Initialized to false so toggleExpanded has a value to negate from the start.
     */
    public final MutableLiveData<Boolean> expanded = new MutableLiveData<>(false);
    public final MutableLiveData<CharSequence> text = new MutableLiveData<>();
    public boolean visible;
    public RecyclerView.Adapter adapter = null;
    public boolean enabled;
    public boolean loaded = false;

    public PelveVelBase() {
        visible = false;
        enabled = false;
        Transformations.map(text, WellaLinPredicate.nonNullTextPredicate::apply);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public boolean hasDetails() {
        // An empty CharSequence counts as having no details, unlike hasHeader, which checks only
        // for null.
        return detailText != null && detailText.length() > 0;
    }

    public boolean hasHeader() {
        return headerText != null;
    }

    public void toggleExpanded() {
        expanded.setValue(!expanded.getValue());
    }

    /**
     * The default null means no alternative journeys; KidsDepartureNavigation overrides this.
     */
    public List<Journey> getJourneys() {
        return null;
    }

    /**
     * Does nothing by default; items that override it recompute their text.
     */
    public void refresh() {
    }
}
