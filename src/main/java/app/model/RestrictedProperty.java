package app.model;

import de.talnolor.data.JourneyProperty;

import java.io.Serializable;

import app.journey2.OperationDaysInfo;

/**
 * Pairs an item with an optional operation-days restriction, where null means none was given.
 * equals accepts any JourneyProperty whose item is equal and whose restriction is equal or
 * identical.
 */
public class RestrictedProperty<T> implements JourneyProperty<T>, Serializable {

    private static final long serialVersionUID = 7938704562691165417L;

    public final OperationDaysInfo restriction;
    public final T item;

    public RestrictedProperty(T item, OperationDaysInfo restricted) {
        this.item = item;
        this.restriction = restricted;
    }

    public RestrictedProperty(T item) {
        this.item = item;
        this.restriction = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof JourneyProperty)) return false;
        // The item must be non-null here, or this call throws.
        if (!item.equals(((JourneyProperty<?>) o).getItem())) return false;
        // Passes when both restrictions are the same reference, including both null, or when this
        // restriction equals the other one.
        if (restriction != ((JourneyProperty<?>) o).getRestriction() &&
                !(restriction != null && restriction.equals(((JourneyProperty<?>) o).getRestriction())))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the item and restriction hashes, using 0 for null; for example, an item hash of 2
        // with no restriction gives 62.
        return 31 * (item != null ? item.hashCode() : 0) + (restriction != null ? restriction.hashCode() : 0);
    }

    @Override
    public T getItem() {
        return this.item;
    }

    @Override
    public OperationDaysInfo getRestriction() {
        return this.restriction;
    }

}
