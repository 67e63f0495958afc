/*
 * Wraps a tariff section's content box with a subline and two message lists for the tariff
 * overview. setTariffInfoBox passes the section to the content view with the
 * "TariffOverviewBoxInfo" message group, then fills the subline and the header and footer lists
 * from the same section.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;

import app.format.ViewUtils;

import app.ui2.ViewListAdapter;

import app.ui.details.MessageDetailClickListener;

import app.messages.MessageMappingRegistry;

public class TariffInfoBoxView extends LinearLayout {

    public TextView sublineText;
    public TariffInfoBoxContentView tariffInfoBoxContentView;
    public CustomListView upperMessageList, lowerMessageList;
    public LinearLayout sublineContainer;


    /**
     * This class has only the XML-inflation constructor; the vertical orientation stacks the
     * inflated children.
     */
    public TariffInfoBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_info_box, this);
        tariffInfoBoxContentView = findViewById(de.talnolor.common.R.id.tariff_info_content);
        sublineText = findViewById(de.talnolor.common.R.id.text_tariff_info_subline);
        sublineContainer = findViewById(de.talnolor.common.R.id.container_tariff_info_subline);
        upperMessageList = findViewById(R.id.rt_upper_message_list);
        lowerMessageList = findViewById(de.talnolor.common.R.id.rt_lower_message_list);
    }

    public void setTariffInfoBox(TariffUtil.TariffSection infoBox) {
        tariffInfoBoxContentView.setTariffInfoBox(infoBox, "TariffOverviewBoxInfo");

        String subText = infoBox.details;
        // The subline shows for any non-null details text, an empty one included, and is hidden
        // otherwise.
        boolean sublineVisible = subText != null;
        if (sublineVisible) {
            sublineText.setText(subText);
        }
        ViewUtils.setVisible(sublineContainer, sublineVisible);

        MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(getContext());
        // Both lists draw from the section filtered by their own message group and open message
        // details on item click.
        upperMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMappingRegistry.groups.get("TariffOverviewBoxHeader"), infoBox));
        upperMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));

        lowerMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMappingRegistry.groups.get("TariffOverviewBoxFooter"), infoBox));
        lowerMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));
    }
}
