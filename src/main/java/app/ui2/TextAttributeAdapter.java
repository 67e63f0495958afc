/*
 * Shows each filtered journey attribute as an icon plus HTML text. getView inflates a fresh row
 * and fills the icon from an AttributionEntry. It fills the text from getAttributeText, which
 * builds its own entry for the same attribute. hideEmptyIcons is off by default; when set, it
 * hides the icon for attributes with an empty id.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.format.AttributionEntry;
import app.journey2.SectionAttribute;
import app.journey3.HciUtils;

import de.talnolor.common.R;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.util.List;

public class TextAttributeAdapter extends JourneyAttributeAdapter {

    public Context context;
    public boolean hideEmptyIcons;

    /**
     * @param selectedAttributes the attributes to show
     * @param allowedAttributes  if given, only attributes contained in this list are shown
     */
    public TextAttributeAdapter(Context context, JourneyPropertyList<SectionAttribute> selectedAttributes, List<JourneyProperty<SectionAttribute>> allowedAttributes) {
        super(selectedAttributes, allowedAttributes);
        this.context = context;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.haf_view_complete_attribute, parent, false);

        JourneyProperty<SectionAttribute> attributeProperty = attributes.get(position);
        ImageView iconImageView = view.findViewById(R.id.attribute_icon);
        // The icon is hidden only when the flag is set and the id is null or empty; otherwise an
        // icon is requested, even for an empty id.
        if (hideEmptyIcons && TextUtils.isEmpty(attributeProperty.getItem().getId())) {
            iconImageView.setVisibility(View.GONE);
        } else {
            AttributionEntry entry = new AttributionEntry(context, attributeProperty.getItem());
            iconImageView.setImageDrawable(entry.getIcon());
        }

        TextView textView = view.findViewById(R.id.attribute_text);
        // The text goes through HciUtils.setHtmlText instead of being set as plain text.
        HciUtils.setHtmlText(textView, getAttributeText(position));
        return view;
    }

    /**
     * Public, so the text for a position can be read without inflating a row. A position outside
     * attributes throws IndexOutOfBoundsException.
     */
    public String getAttributeText(int position) {
        JourneyProperty<SectionAttribute> attributeProperty = attributes.get(position);
        SectionAttribute attribute = attributeProperty.getItem();
        AttributionEntry entry = new AttributionEntry(context, attribute);
        return entry.getText();
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // No header row.
        return null;
    }
}
