/*
 * Shows one ticket of a tariff: name, description, details, price, a buy button, an optional info
 * button and three message lists, and gives the ticket a spoken description built from the same
 * texts. The constructors inflate the layout named by getLayoutId and look up the child views
 * through initViews, both of which subclasses may replace. setTariffDefinition fills or clears
 * everything from a TariffTicket, and the click setters read that same ticket, so they are meant
 * to be called after it.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.garteno.TariffClickListener;

import de.talnolor.common.R;
import de.talnolor.data.ExternalLink;
import de.talnolor.ui.view.CustomListView;

import app.format.ViewUtils;

import app.ui2.ViewListAdapter;

import app.ui.details.MessageDetailClickListener;

import app.messages.MessageMappingRegistry;

public class TariffEntryView extends FrameLayout {

    public static final int DEFAULT_FLAG = 0;
    public TariffUtil.TariffTicket tariffDefinition;
    public TextView nameText;
    public TextView descriptionText;
    public TextView detailsText;
    public TextView priceText;
    public Button buyButton, additionalInfoButton;
    public View contentView, ticketBackground;
    public CustomListView upperMessageList, lowerMessageList, iconizedMessageList;

    public TariffEntryView(Context context) {
        super(context);
        // initViews is overridable and runs here, before any subclass constructor body.
        initViews();
    }

    public interface ExternalLinkListener {
        void onLinkClick(ExternalLink link, String ticketNr);
    }

    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_view_tariff_entry;
    }

    public void initViews() {
        // The frame itself stays out of accessibility, so the description set on the ticket
        // background or the content view is what gets read.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Inflated with attach false and added by hand, so contentView holds the inflated root
        // rather than this frame.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(contentView);
        nameText = findViewById(R.id.text_tariff_name);
        descriptionText = findViewById(R.id.text_tariff_description);
        detailsText = findViewById(R.id.text_tariff_details);
        priceText = findViewById(R.id.text_tariff_price);
        buyButton = findViewById(R.id.button_tariff_buy);
        ticketBackground = findViewById(de.talnolor.android.R.id.image_ticket_background);
        additionalInfoButton = findViewById(R.id.button_tariff_additional_info);
        upperMessageList = findViewById(de.talnolor.android.R.id.rt_upper_message_list);
        lowerMessageList = findViewById(R.id.rt_lower_message_list);
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list);
    }

    /**
     * Hook for the price: shows the price only when it isn't empty and adds it with a period to
     * the description, e.g. "4.50" adds "4.50.".
     */
    public void appendPriceDescription(StringBuilder sb) {
        if (priceText != null) {
            boolean shouldBeActive = !TextUtils.isEmpty(tariffDefinition.price);
            ViewUtils.setTextVisible(priceText, tariffDefinition.price, shouldBeActive);
            if (shouldBeActive) {
                sb.append(tariffDefinition.price).append('.');
            }
        }
    }

    /**
     * True only when the ticket has a non-empty buy text and supports a link; it reads
     * tariffDefinition, which must not be null here.
     */
    public final boolean canBuyTariff() {
        return !TextUtils.isEmpty(tariffDefinition.buyText)
                && tariffDefinition.isLinkSupported();
    }

    public void setAdditionalInfoClickListener(ExternalLinkListener listener) {
        if (additionalInfoButton != null) {
            // Each control gets its own code in the third argument: 2 here, 0 for the buy button
            // and 1 for the ticket background.
            additionalInfoButton.setOnClickListener(new TariffClickListener(this, listener, 2));
        }
    }

    public void setTariffClickListener(ExternalLinkListener listener) {
        if (buyButton != null) {
            // The buy button gets a listener whenever it exists, but the background gets one only
            // when the ticket can be bought.
            buyButton.setOnClickListener(new TariffClickListener(this, listener, 0));
        }
        if (canBuyTariff() && ticketBackground != null) {
            ticketBackground.setOnClickListener(new TariffClickListener(this, listener, 1));
        }
    }

    public void setTariffDefinition(TariffUtil.TariffTicket definition, boolean checkInfo) {
        tariffDefinition = definition;
        if (tariffDefinition != null) {
            StringBuilder contentDescription = new StringBuilder();
            if (nameText != null) {
                // The name counts as present when non-null, even if empty, while the texts below
                // must be non-empty.
                boolean shouldBeActive = tariffDefinition.name != null;
                ViewUtils.setTextVisible(nameText, tariffDefinition.name, shouldBeActive);
                if (shouldBeActive) {
                    contentDescription.append(tariffDefinition.name).append('.');
                }
            }
            if (descriptionText != null) {
                boolean shouldBeActive = !TextUtils.isEmpty(tariffDefinition.description);
                ViewUtils.setTextVisible(descriptionText, tariffDefinition.description, shouldBeActive);
                if (shouldBeActive) {
                    contentDescription.append(tariffDefinition.description).append('.');
                }
            }
            if (detailsText != null) {
                boolean shouldBeActive = !TextUtils.isEmpty(tariffDefinition.details);
                ViewUtils.setTextVisible(detailsText, tariffDefinition.details, shouldBeActive);
                if (shouldBeActive) {
                    contentDescription.append(tariffDefinition.details).append('.');
                }
            }
            // The description follows the view order: name, description, details, price, buy text,
            // each ended by a period without a space, e.g. "Day ticket.Zone A.4.50.Buy.".
            appendPriceDescription(contentDescription);
            if (buyButton != null) {
                ViewUtils.setTextVisible(buyButton, tariffDefinition.buyText, canBuyTariff());
                if (canBuyTariff()) {
                    contentDescription.append(tariffDefinition.buyText).append('.');
                }
            }
            // The info button shows only when the caller asks for it and the ticket has an info
            // link; otherwise it is hidden.
            boolean checkOfTicket = checkInfo && additionalInfoButton != null && tariffDefinition.infoLink != null;
            if (checkOfTicket) {
                additionalInfoButton.setText(tariffDefinition.infoLink.getText());
            }
            ViewUtils.setVisible(additionalInfoButton, checkOfTicket);

            MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(getContext());
            // Each list gets an adapter built from its named message group and this ticket; the
            // upper and lower lists open message details on item click, the iconized list gets no
            // click handler.
            upperMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMappingRegistry.groups.get("TariffDetailsFareHeader"), tariffDefinition));
            upperMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));

            lowerMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMappingRegistry.groups.get("TariffDetailsFareFooter"), tariffDefinition));
            lowerMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));

            iconizedMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageMappingRegistry.groups.get("TariffDetailsFareInfo"), tariffDefinition));

            // The description goes to the ticket background when the layout has one, otherwise to
            // the content view.
            if (ticketBackground != null) {
                ticketBackground.setContentDescription(contentDescription.toString());
            } else {
                contentView.setContentDescription(contentDescription.toString());
            }

        } else {
            // A null ticket clears the texts, removes the click listeners and adapters, and hides
            // both buttons, so a reused view shows nothing of the previous ticket; the layout must
            // then provide all of these views.
            nameText.setText(null);
            descriptionText.setText(null);
            detailsText.setText(null);
            priceText.setText(null);
            buyButton.setText(null);
            buyButton.setOnClickListener(null);
            ViewUtils.setVisible(buyButton, false);
            if (ticketBackground != null) {
                ticketBackground.setOnClickListener(null);
            }
            additionalInfoButton.setText(null);
            additionalInfoButton.setOnClickListener(null);
            ViewUtils.setVisible(additionalInfoButton, false);

            upperMessageList.setAdapter(null);
            lowerMessageList.setAdapter(null);
            iconizedMessageList.setAdapter(null);
        }
    }

    /**
     * Constructor for inflation from XML; it also builds the children through initViews.
     */
    public TariffEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

}
