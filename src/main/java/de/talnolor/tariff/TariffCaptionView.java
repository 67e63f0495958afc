/*
 * Draws the caption above a group of tariffs: an optional group icon, a caption text that can
 * carry message icons, and an optional description line. The layout inflated depends on the
 * configured tariff layout mode. Each setter shows its view only when it has content and otherwise
 * leaves it unchanged, except the caption container, which is hidden when the caption is empty.
 * setMessages turns the messages of a holder, filtered by a fixed message group, into icons on the
 * caption text.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.style.ImageSpan;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;
import app.journey2.MessageHolder;

import app.format.IconDrawableLoader;
import app.format.MessageDescriptions;
import app.format.ViewUtils;

import app.messages.MessageGroup;
import app.messages.MessageMappingRegistry;

import app.ui2.ItemListHolder;

public class TariffCaptionView extends FrameLayout {

    public ImageView tariffGroupIcon;
    public TextViewWithIcons textWithMessagingIcons;
    public TextView tariffGroupDesc;
    public View dividerTop;
    public View dividerBottom;

    public TariffCaptionView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // SIMPLE mode uses the simple caption layout and any other mode the standard one; both are
        // inflated with attach true, so the views found below are children of this frame.
        int layoutResId = MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE ?
                R.layout.haf_view_tariff_caption_simple : R.layout.haf_view_tariff_caption;
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        textWithMessagingIcons = findViewById(R.id.textWithMessagingIcons);
        tariffGroupIcon = findViewById(de.talnolor.common.R.id.image_tariffgroup_icon);
        tariffGroupDesc = findViewById(de.talnolor.common.R.id.text_tariff_group_desc);
        dividerTop = findViewById(R.id.divider_top_tariff_caption_simple);
        dividerBottom = findViewById(R.id.divider_bottom_tariff_caption_simple);
    }

    public void setCaptionText(CharSequence caption) {
        // The container is hidden for a null or empty caption; a null caption also leaves the old
        // text in place, while an empty one is written but stays hidden.
        ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.container_tariff_caption), !TextUtils.isEmpty(caption));
        if (textWithMessagingIcons != null && caption != null) {
            textWithMessagingIcons.setText(caption);
        }
    }

    public void setIcon(String iconName) {
        if (iconName != null) {
            // The name gets the haf_ prefix, so "bus" looks up haf_bus, with 0 passed as the
            // fallback id.
            int resId = GraphicUtils.getIconResIdByName(getContext(), "haf_" + iconName, 0);
            // The lookup returns 0 for an unknown name. In that case the icon view is left as
            // it was, not hidden.
            if (resId > 0) {
                // Only a positive id shows the icon; this method never hides it.
                ViewUtils.setVisible(tariffGroupIcon, true);
                tariffGroupIcon.setImageResource(resId);
            }
        }
    }

    public void setMessages(MessageHolder messageHolder) {
        if (textWithMessagingIcons != null) {
            Context context = getContext();
            // Only messages that the "TariffDetailsFareSetHeaderInfo" group lets through become
            // icons, one resource id per message in list order.
            MessageGroup group = MessageMappingRegistry.getInstance(getContext()).groups.get("TariffDetailsFareSetHeaderInfo");
            List<Message2> messages =
                    new ItemListHolder.FilteringItemsFactory(group).buildItems(messageHolder);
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
            // The icons reach the caption view in message order; with no messages the list is
            // empty.
            textWithMessagingIcons.setIconsByResIds(iconResIds);
        }
    }

    public void setTextAppearance(int resid) {
        if (textWithMessagingIcons != null) {
            textWithMessagingIcons.setTextAppearance(resid);
        }
    }

    /**
     * Null or empty text leaves the previous text and visibility as they were, so this method only
     * ever shows the description, never hides it.
     */
    public void setTextDescription(String text) {
        if (text != null && !text.isEmpty()) {
            tariffGroupDesc.setText(text);
            ViewUtils.setVisible(tariffGroupDesc, true);
        }
    }
}
