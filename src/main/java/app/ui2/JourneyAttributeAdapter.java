package app.ui2;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import app.journey2.SectionAttribute;

import java.util.ArrayList;
import java.util.List;

public abstract class JourneyAttributeAdapter extends ListAdapterBase {

    public List<JourneyProperty<SectionAttribute>> attributes = new ArrayList<>();

    /**
     * @param selectedAttributes the attributes to show
     * @param allowedAttributes  if given, this list defines which attributes of the selectedAttributes shall be
     *                           contained in this adapter. Any attribute given in selectedAttributes that is missing
     *                           in allowedAttributes will be removed.
     */
    public JourneyAttributeAdapter(JourneyPropertyList<SectionAttribute> selectedAttributes, List<JourneyProperty<SectionAttribute>> allowedAttributes) {

        // Keeps the order of selectedAttributes and any duplicates in it. A null allowed list
        // keeps all, an empty one keeps none; matching uses equals.
        for (int i = 0; i < selectedAttributes.size(); i++) {
            JourneyProperty<SectionAttribute> property = selectedAttributes.get(i);
            if (allowedAttributes == null || allowedAttributes.contains(property)) {
                this.attributes.add(property);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts only attributes that passed the filter.
        return attributes.size();
    }


}
