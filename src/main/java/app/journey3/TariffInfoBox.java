/*
 * Builds a ticket view from one tariff info box. It copies the box's texts, content and section
 * references. It resolves the box's fare-set indexes against a list of already built fare sets,
 * and its icon index against the common icon list. It wraps the price when present and appends the
 * box's messages. The getters return these fields as they were set, mapping null section
 * references to -1.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCITariffInfoBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.journey2.Leg;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.TariffCategory;
import app.journey2.Ticket2;

public class TariffInfoBox implements Ticket2 {

    public final List<Message2> messages = new ArrayList<>();
    public final Collection<TariffCategory> fareSets;
    public String title;
    public String subline;
    public String description;
    public Money price;
    public ExternalContent content;
    public HCIIcon icon;
    public Integer fromSectionRef;
    public Integer toSectionRef;

    /**
     * fareSets must already be built in the same order as the indexes in fareSetRefL, because each
     * reference is resolved by list position.
     */
    public TariffInfoBox(HCICommon common, List<TariffCategory> fareSets, HCITariffInfoBox hciInfoBox) {
        this.title = hciInfoBox.getTitle();
        this.content = ExternalContent.fromContent(hciInfoBox.getExtCont(), common);
        this.subline = hciInfoBox.getSubline();
        this.description = hciInfoBox.getDescription();

        Iterable<Integer> fareSetRefs = hciInfoBox.getFareSetRefL();
        // The list is presized to the reference count when fareSetRefL is a Collection, and to 10
        // otherwise.
        List<TariffCategory> referencedFareSets = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fareSetRefs, 10));
        for (Integer ref : fareSetRefs) {
            // Each reference must be a valid index into fareSets; an out-of-range one makes
            // List.get throw.
            referencedFareSets.add(fareSets.get(ref.intValue()));
        }
        this.fareSets = referencedFareSets;

        Integer icoX = hciInfoBox.getIcoX();
        // The icon index must fall within common's icon list. With 4 icons, index 4 or -1 leaves
        // icon null. This line expects common and its icon list to be non-null whenever icoX is
        // set.
        this.icon = icoX != null && common.getIcoL().size() > icoX.intValue() && icoX.intValue() >= 0
                ? common.getIcoL().get(icoX.intValue()) : null;

        // Without a price in the box, price stays null and getPrice returns null.
        if (hciInfoBox.getPrice() != null) {
            this.price = new TariffPrice(hciInfoBox.getPrice());
        }

        // Either reference can be null; the count getters turn null into -1.
        this.fromSectionRef = hciInfoBox.getFSecRefX();
        this.toSectionRef = hciInfoBox.getTSecRefX();

        HciUtils.addHciMessages(messages, hciInfoBox.getMsgL(), common, false, null);
    }

    @Override
    public int getMinCount() {
        // Returns the to-section reference, while getMaxCount returns the from-section reference.
        return this.toSectionRef != null ? this.toSectionRef : -1;
    }

    @Override
    public int getMaxCount() {
        return this.fromSectionRef != null ? this.fromSectionRef : -1;
    }

    @Override
    public Leg getOrigin() {
        return this.content;
    }

    @Override
    public Collection<TariffCategory> getGroups() {
        return this.fareSets;
    }
    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getIcon() {
        // Gives the icon's resource name, or null when no icon was resolved.
        return this.icon != null ? this.icon.getRes() : null;
    }

    @Override
    public Message2 getMessage(int nr) {
        return messages.get(nr);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Money getPrice() {
        return this.price;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSubtitle() {
        return this.subline;
    }
}
