/*
 * Shows each filtered journey attribute as a single icon. The base constructor keeps only allowed
 * attributes in attributes. getView inflates a fresh ImageView for each position and takes its
 * drawable from an AttributionEntry built for that attribute. No header view is supplied.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.format.AttributionEntry;
import app.journey2.SectionAttribute;

import de.talnolor.android.R;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.util.List;

/**
 * A {@link ListAdapterBase} implementation that shows the attribute icons.
 */
public class IconAttributeAdapter extends JourneyAttributeAdapter {

    public Context context;

    public IconAttributeAdapter(Context context, JourneyPropertyList<SectionAttribute> selectedAttributes, List<JourneyProperty<SectionAttribute>> allowedAttributes) {
        super(selectedAttributes, allowedAttributes);
        this.context = context;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new view is inflated on every call; no view is reused.
        ImageView iconView = (ImageView) LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_attribute, parent, false);

        JourneyProperty<SectionAttribute> attributeProperty = attributes.get(position);
        SectionAttribute attribute = attributeProperty.getItem();
        AttributionEntry entry = new AttributionEntry(context, attribute);
        iconView.setImageDrawable(entry.getIcon());
        return iconView;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // Returning null means this list has no header.
        return null;
    }

}
