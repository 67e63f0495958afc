/*
 * Ordered, serializable list of journey properties. add wraps each item in a RestrictedProperty
 * with no restriction. The collection constructor copies the given properties into a new list, and
 * get and size read straight through to it.
 */
package app.model;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PropertyList<T> implements JourneyPropertyList<T>, Serializable {

    private static final long serialVersionUID = 2482312211077159851L;

    public List<JourneyProperty<T>> properties;

    public PropertyList(Collection<JourneyProperty<T>> journeyProperties) {
        this.properties = new ArrayList<JourneyProperty<T>>(journeyProperties);
    }

    public PropertyList() {
        // Only the initial capacity is 32; the list starts with size 0.
        this.properties = new ArrayList<JourneyProperty<T>>(32);
    }

    public void add(T el) {
        JourneyProperty<T> prop = new RestrictedProperty<T>(el);
        properties.add(prop);
    }


    @Override
    public JourneyProperty<T> get(int index) {
        return properties.get(index);
    }

    @Override
    public int size() {
        return this.properties.size();
    }
}
