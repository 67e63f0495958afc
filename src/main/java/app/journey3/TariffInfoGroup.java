/*
 * Turns a tariff info box group into a TariffSection headed by its caption, holding one
 * TariffInfoBox per box and the group's resolved messages. The same box list serves as both
 * children and items, so the two views always show the same elements.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCITariffInfoBox;
import de.talnolor.hci.model.HCITariffInfoBoxGroup;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.TariffCategory;
import app.journey2.TariffSection;
import app.journey2.Ticket2;

public class TariffInfoGroup implements TariffSection {

    public List<Ticket2> infoBoxes = new ArrayList<>();
    public final List<Message2> messages = new ArrayList<>();
    public String caption;

    /**
     * The common block and the open product list are handed unchanged to every box. The box list
     * must be non-null, since it is iterated directly.
     */
    public TariffInfoGroup(HCITariffInfoBoxGroup hciGroup, HCICommon common, final List<TariffCategory> openProducts) {
        caption = hciGroup.getCaption();

        for (HCITariffInfoBox box : hciGroup.getTariffInfoBoxL()) {
            infoBoxes.add(new TariffInfoBox(common, openProducts, box));
        }

        // Group-level messages are resolved against the same common block the boxes received.
        HciUtils.addHciMessages(messages, hciGroup.getMsgL(), common, false, null);
    }

    @Override
    public String getCategory() {
        return caption;
    }

    @Override
    public List<? extends MessageHolder> getChildren() {
        return infoBoxes;
    }

    @Override
    public Message2 getMessage(int i) {
        return messages.get(i);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public List<Ticket2> getItems() {
        return infoBoxes;
    }

}
