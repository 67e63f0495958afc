/*
 * Builds the values for one tariff fare or ticket from HCI data: its name, description, details,
 * price converted by TariffPrice and optional external content resolved against common. Fares also
 * keep a button text and an attribute map. Tickets leave both null, so getId and getAttributes
 * return null for them. isBookable reports the required flag given by the caller.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCITariffTicket;

import java.util.List;
import java.util.Map;

import app.journey2.Leg;
import app.journey2.Money;
import app.journey2.TicketDetails;

/**
 * Wraps one tariff fare or ticket for the ticket view. getName returns buttonText (the fare's
 * name), and getId returns buttonLabel (the fare's button text).
 */
public final class TariffInfo implements TicketDetails {

    public final String buttonLabel;
    public final String buttonText;
    public final String description;
    public final String details;
    public final Map<String, List<String>> attributes;
    public final Leg externalContent;
    public final boolean required;
    public final Money price;

    public TariffInfo(final HCITariffFare obj,
                      final HCICommon common,
                      final boolean required,
                      final Map<String, ? extends List<String>> attributes) {
        this.buttonText = obj.getName();
        this.description = obj.getDesc();
        this.details = obj.getDtl();
        this.price = TariffPrice.fromPrice(obj.getPrice());
        // Null when the fare has no external content or that content has no primary entry.
        this.externalContent = ExternalContent.fromContent(obj.getExtCont(), common);
        this.buttonLabel = obj.getButtonText();
        // The caller's map is kept through an unchecked cast, not copied, so later changes to it
        // show through getAttributes.
        this.attributes = (Map<String, List<String>>) (Map) attributes;
        this.required = required;
    }

    public TariffInfo(final HCITariffTicket obj,
                      final HCICommon common,
                      final boolean required,
                      final Map attributes0,
                      final int t) {
        this.buttonText = obj.getName();
        this.description = obj.getDesc();
        this.details = obj.getDtl();
        this.price = TariffPrice.fromPrice(obj.getPrice());
        this.externalContent = ExternalContent.fromContent(obj.getExtCont(), common);
        // Tickets carry no button text or attribute map, so getId and getAttributes return null.
        this.buttonLabel = null;
        this.attributes = null;
        this.required = required;
    }

    @Override
    public String getId() {
        return buttonLabel;
    }

    @Override
    public String getCategory() {
        // No tariff shown here has a shop category.
        return null;
    }

    @Override
    public Leg getStart() {
        return externalContent;
    }

    @Override
    public boolean isBookable() {
        // Reports the required flag passed to the constructor.
        return required;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String getName() {
        return buttonText;
    }

    @Override
    public Money getPrice() {
        return price;
    }

    @Override
    public Map<String, List<String>> getAttributes() {
        return attributes;
    }

}
