/*
 * Lists a connection's attributes, optionally limited to a filter, and extends each attribute's
 * text with a parenthesized note of the stop range and operation days that restrict it.
 * setConnection rebuilds the attribute list from the connection, and getAttributeText combines the
 * superclass text with the restriction details.
 */
package app.ui2;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.JourneyProperty;

import java.util.List;

import app.journey2.JourneyProperties;
import app.journey2.OperationDaysInfo;
import app.journey2.SectionAttribute;
import app.model.PropertyList;

public class JourneyPropertyAdapter extends TextAttributeAdapter {
    public List<JourneyProperty<SectionAttribute>> attributeFilter = null;
    public JourneyProperties connection ;

    /**
     * Stores neither the filter nor a connection, so the list stays empty until setConnection is
     * called, and then no filter applies.
     */
    public JourneyPropertyAdapter(Context context, List<JourneyProperty<SectionAttribute>> filter) {
        super(context, new PropertyList<>(), null);
    }

    public JourneyPropertyAdapter(Context context, JourneyProperties connection, List<JourneyProperty<SectionAttribute>> filter) {
        super(context, new PropertyList<>(), filter);
        // Set before setConnection so the first fill already applies the filter.
        attributeFilter = filter;
        setConnection(connection);
    }

    @Override
    public String getAttributeText(int position) {
        JourneyProperty<SectionAttribute> journeyProperty = attributes.get(position);

        StringBuilder sb = new StringBuilder().append(super.getAttributeText(position));

        Context context = this.context;
        OperationDaysInfo restriction = journeyProperty.getRestriction();
        JourneyProperties connection = this.connection;

        String locations = "";
        String daysText = "";

        if (restriction != null && connection != null) {
            StringBuilder locationsBuilder = new StringBuilder();
            int indexFrom = restriction.getMinCount();
            int indexTo = restriction.getMaxCount();

            if (indexFrom >= 0) {
                // No location note when the range spans the whole journey. Example: with 6 stops,
                // range 0 to 5 adds nothing, and range 1 to 3 adds the names of stops 1 and 3
                // joined by the arrow string. Range 2 to 2 adds the single name, and a negative
                // start adds nothing.
                if (indexFrom != 0 || indexTo != connection.getStopCount() - 1) {
                    locationsBuilder.append(connection.getStopAt(indexFrom).getLocation().getName());
                    if (indexTo > indexFrom) {
                        locationsBuilder.append(" ");
                        locationsBuilder.append(context.getString(R.string.haf_arrow_right));
                        locationsBuilder.append(" ");
                        locationsBuilder.append(connection.getStopAt(indexTo).getLocation().getName());
                    }
                }
            }
            locations = locationsBuilder.toString();
        }

        if (restriction != null && restriction.getOperationDays() != null) {
            String operationDaysText = restriction.getOperationDays().getText();

            if (operationDaysText != null) {
                daysText = operationDaysText;
            }
        }

        // Both parts are joined inside one pair of parentheses, for example text (A → C; days),
        // and no parentheses are added when both are empty.
        if (!locations.isEmpty() || !daysText.isEmpty()) {
            sb.append(" (");
            sb.append(locations);

            if (!locations.isEmpty() && !daysText.isEmpty()) {
                sb.append("; ");
            }

            sb.append(daysText);

            sb.append(")");
        }

        return sb.toString();
    }

    public void setConnection(JourneyProperties connection) {
        this.connection = connection;
        if (connection != null) {
            this.attributes.clear();
            for(int i = 0; i < connection.getAttributes().size(); ++i) {
                // Filtering uses contains, so entries match by equals; a null connection keeps the
                // previous list but clears the stored connection.
                if (this.attributeFilter == null || this.attributeFilter.contains(connection.getAttributes().get(i))) {
                    this.attributes.add(connection.getAttributes().get(i));
                }
            }
        }

    }
}
