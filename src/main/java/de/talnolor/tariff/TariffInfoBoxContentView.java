/*
 * Fills one tariff section box: a header text with message icons, an optional icon, a description,
 * a from/to pair, and a price with prefix and suffix. setTariffInfoBox shows each part only when
 * the section has data for it and joins the same texts into the box's content description. The
 * caller names the message group that supplies the header icons.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.text.style.ImageSpan;

import de.talnolor.android.R;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;

import app.format.IconDrawableLoader;
import app.format.MessageDescriptions;
import app.format.ViewUtils;

import app.messages.MessageGroup;
import app.messages.MessageMappingRegistry;

import app.ui2.ItemListHolder;

public class TariffInfoBoxContentView extends ConstraintLayout {

    public TextView pricePrefix;
    public TextView priceSuffix;
    public TextView priceText;
    public TextView descText;
    public TextViewWithIcons headerTextWithIcons;
    public ImageView icon;
    public View fromToGroup;
    public TextView fromText;
    public TextView toText;

    public TariffInfoBoxContentView(Context context) {
        super(context);
        initViews();
    }

    public TariffInfoBoxContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        // Inflated with this layout as the root and attached to it, so the views found below are
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_info_content, this);
        icon = findViewById(de.talnolor.common.R.id.image_tariff_info_icon);
        headerTextWithIcons = findViewById(R.id.header_box_text_with_icons);
        descText = findViewById(de.talnolor.common.R.id.text_tariff_info_desc);
        priceText = findViewById(de.talnolor.common.R.id.text_tariff_info_price);
        pricePrefix = findViewById(de.talnolor.common.R.id.text_tariff_info_price_prefix);
        priceSuffix = findViewById(de.talnolor.common.R.id.text_tariff_info_price_suffix);
        fromText = findViewById(de.talnolor.common.R.id.text_tariff_info_from);
        toText = findViewById(de.talnolor.common.R.id.text_tariff_info_to);
        fromToGroup = findViewById(de.talnolor.common.R.id.group_tarif_info_from_to);
    }

    public void setTariffInfoBox(TariffUtil.TariffSection infoBox, String list) {
        setTariffInfoBox(infoBox, list, false);
    }
    /**
     * forceSingleLine caps the header at one line and makes the description single-line; false
     * lets both wrap.
     */
    public void setTariffInfoBox(TariffUtil.TariffSection infoBox, String list, boolean forceSingleLine) {
        headerTextWithIcons.setMaxLines(forceSingleLine ? 1 : Integer.MAX_VALUE);
        Context context = getContext();
        // The list argument names the message group; only the section's messages that pass this
        // group become icons, one id per message in order.
        MessageGroup group = MessageMappingRegistry.getInstance(getContext()).groups.get(list);
        List<Message2> messages =
                new ItemListHolder.FilteringItemsFactory(group).buildItems(infoBox);
        List<Integer> iconResIds = new ArrayList<>();
        SpannableStringBuilder iconSpan = new SpannableStringBuilder();
        SpannableStringBuilder descriptionSpan = new SpannableStringBuilder();
        int iconResId;
        iconResIds.clear();
        for (int i = 0; i < messages.size(); i++) {
            Message2 message = messages.get(i);
            iconSpan.append(" ");
            iconResId = IconDrawableLoader.getIconResId(context, message);
            iconSpan.append(" ", new ImageSpan(context, iconResId), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconResIds.add(iconResId);
            CharSequence description = MessageDescriptions.buildDescription(context,
                    message.getStyleType(), MessageDescriptions.getTitle(message), false
            );
            if (!TextUtils.isEmpty(description)) {
                descriptionSpan.append(description);
                descriptionSpan.append(";");
            }
        }
        headerTextWithIcons.setIconsByResIds(iconResIds);
        boolean hasIcon = infoBox.iconName != null;
        if (hasIcon) {
            // Resource names are lowercase, so the icon name is lowercased, e.g. "Bus" gives
            // haf_bus.
            int resId = GraphicUtils.getIconResIdByName(getContext(), "haf_" + infoBox.iconName, 0);
            // The id is set even when the lookup falls back to 0, and the icon view shows whenever
            // the section has an icon name.
            icon.setImageResource(resId);
        }
        ViewUtils.setVisible(icon, hasIcon);

        StringBuilder descriptionBuilder = new StringBuilder();

        String text = infoBox.title;
        boolean hasText = text != null;
        if (hasText) {
            descriptionBuilder.append(text).append('.');
        }
        if (headerTextWithIcons != null) {
            headerTextWithIcons.setText(infoBox.title);
        }
        // The header stays visible without a title as long as at least one message icon was found.
        ViewUtils.setVisible(headerTextWithIcons, hasText ||  iconResIds.size() > 0);

        String desc = infoBox.description;
        boolean hasDesc = desc != null;
        if (hasDesc) {
            descText.setText(desc);
            descriptionBuilder.append(desc).append('.');
        }
        ViewUtils.setVisible(descText, hasDesc);
        descText.setSingleLine(forceSingleLine);

        String start = infoBox.startLocation;
        String dest = infoBox.endLocation;
        // From and to show only as a pair; with one side missing the whole group is hidden and
        // nothing is added to the description.
        boolean hasFromTo = (start != null && dest != null);
        if (hasFromTo) {
            fromText.setText(start);
            toText.setText(dest);
            descriptionBuilder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_from_to, infoBox.startLocation, infoBox.endLocation)).append('.');
        }
        ViewUtils.setVisible(fromToGroup, hasFromTo);

        // priceText must be non-null here; an empty string hides the price together with its
        // prefix and suffix.
        boolean hasPrice = !infoBox.priceText.isEmpty();
        if (hasPrice) {
            priceText.setText(infoBox.priceText);
            ViewUtils.setTextOrHide(pricePrefix, infoBox.pricePrefix);
            ViewUtils.setTextOrHide(priceSuffix, infoBox.priceSuffix);
            // Builds e.g. prefix "from", price "4.50" and suffix "per adult" into "from 4.50, per
            // adult"; a null prefix gives "4.50, per adult", and a null or empty suffix adds
            // nothing.
            String priceDescription = "";
            if (infoBox.pricePrefix != null) {
                priceDescription = infoBox.pricePrefix + " ";
            }
            if (!infoBox.priceText.isEmpty()) {
                priceDescription = priceDescription + infoBox.priceText;
            }
            if (infoBox.priceSuffix != null && !infoBox.priceSuffix.isEmpty()) {
                priceDescription = priceDescription + "," + " " + infoBox.priceSuffix;
            }
            // Unlike the other parts, the price gets no closing period.
            descriptionBuilder.append(priceDescription);
        } else {
            ViewUtils.setVisible(pricePrefix, false);
            ViewUtils.setVisible(priceSuffix, false);
        }
        ViewUtils.setVisible(priceText, hasPrice);

        // Title, description and from/to each end in a period, so e.g. title "Zone A" and price
        // "4.50" give "Zone A.4.50".
        setContentDescription(descriptionBuilder.toString());
    }
}
