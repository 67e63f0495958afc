/*
 * Builds an Offer from one HCI tariff fare: its texts, price, external contents, messages, filter
 * properties and one TariffInfo per ticket. All values are computed once in the constructor, and
 * the getters only return stored fields. Several getters return fields whose names differ from
 * theirs: getMinCount and getMaxCount return the section reference indices, isAvailable returns
 * the from-price flag, and getFrom and getTo return infoExt and extCont. The referenced flag and
 * the variant reference list together decide, ticket by ticket, which TariffInfo objects are
 * marked as referenced.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCITariffComfortClass;
import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCITariffFilterProps;
import de.talnolor.hci.model.HCITariffReductionCard;
import de.talnolor.hci.model.HCITariffRef;
import de.talnolor.hci.model.HCITariffRefType;
import de.talnolor.hci.model.HCITariffTicket;
import de.talnolor.hci.model.HCITariffTravellerType;
import de.talnolor.hci.model.HCITariffUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.journey2.Leg;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.Offer;

/**
 * Represents the data of a {@link HCITariffFare} and its corresponding {@link HCITariffTicket}s.
 */
public final class TariffFareData implements Offer {

    public final String name;

    public final String description;

    public final String details;

    public final boolean fromPrice;

    public final Money price;

    public final Leg extCont;

    public final Leg infoExt;

    public final ArrayList<Message2> messages;

    /**
     * Keys are REDUCTION, TRAVELLER, USAGE and COMFORT, each mapped to the toString forms of the
     * matching filter entries; the map stays empty when the fare has no filter props.
     */
    public final Map<String, List<String>> filterProps;

    /**
     * Holds one TariffInfo per ticket, or a single fare-level TariffInfo when the fare has no
     * tickets.
     */
    public final List<TariffInfo> tickets;

    /**
     * Index of the first section the fare covers, or -1 when the fare gives none.
     */
    public final int firstSectionRef;

    /**
     * Index of the last section the fare covers, or -1 when the fare gives none.
     */
    public final int lastSectionRef;

    /**
     * fare must be non-null. common may be null: then no messages are added, though common is
     * still passed to the content and ticket conversions.
     */
    public TariffFareData(HCICommon common, HCITariffFare fare, boolean referenced, List<? extends HCITariffRef> _tariffVarRefL) {
        ArrayList<Message2> messages = new ArrayList<>();
        if (common != null) {
            // Messages are filled into the local list in place; without common the list stays
            // empty.
            HciUtils.addHciMessagesDefaults(messages, fare.getMsgL(), common, false, null, 0, 16, null);
        }
        this.messages = messages;

        this.name = fare.getName();
        this.description = fare.getDesc();
        this.details = fare.getDtl();

        Boolean isStartPrice = fare.getIsFromPrice();
        this.fromPrice = isStartPrice.booleanValue();

        this.price = TariffPrice.fromPrice(fare.getPrice());
        this.extCont = ExternalContent.fromContent(fare.getExtCont(), common);
        this.infoExt = ExternalContent.fromContent(fare.getInfoExt(), common);

        Map<String, List<String>> filterProps = new HashMap<>();
        // The four filter lists are converted separately, and a missing list puts a null value
        // under its key rather than an empty list, so callers of getAttributes must expect null
        // values.
        if (fare.getFilterProps() != null) {
            HCITariffFilterProps hCITariffFilterProps = fare.getFilterProps();
            List<HCITariffReductionCard> cardL = hCITariffFilterProps == null ? null : hCITariffFilterProps.getCardL();
            // collectionSizeOrDefault uses the list size as the initial capacity and falls back to
            // 10 only for iterables that are not collections.
            ArrayList arrayList = cardL != null ? new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(cardL, 10)) : null;
            if (cardL != null) {
                for (HCITariffReductionCard hCITariffReductionCard : cardL) {
                    String hCITariffReductionCard2 = hCITariffReductionCard.toString();
                    if (arrayList != null) {
                        arrayList.add(hCITariffReductionCard2);
                    }
                }
            }

            filterProps.put("REDUCTION", arrayList);
            HCITariffFilterProps hCITariffFilterProps2 = fare.getFilterProps();
            List<HCITariffTravellerType> typePersL = hCITariffFilterProps2 == null ? null : hCITariffFilterProps2.getTypePersL();
            ArrayList arrayList2 = typePersL != null ? new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(typePersL, 10)) : null;
            if (typePersL != null) {
                for (HCITariffTravellerType hCITariffTravellerType : typePersL) {
                    String hCITariffTravellerType2 = hCITariffTravellerType.toString();
                    if (arrayList2 != null) {
                        arrayList2.add(hCITariffTravellerType2);
                    }
                }
            }

            filterProps.put("TRAVELLER", arrayList2);
            HCITariffFilterProps hCITariffFilterProps3 = fare.getFilterProps();
            List<HCITariffUsage> usageL = hCITariffFilterProps3 == null ? null : hCITariffFilterProps3.getUsageL();
            ArrayList arrayList3 = usageL != null ? new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(usageL, 10)) : null;
            if (usageL != null) {
                for (HCITariffUsage hCITariffUsage : usageL) {
                    String hCITariffUsage2 = hCITariffUsage.toString();
                    if (arrayList3 != null) {
                        arrayList3.add(hCITariffUsage2);
                    }
                }
            }

            filterProps.put("USAGE", arrayList3);
            HCITariffFilterProps hCITariffFilterProps4 = fare.getFilterProps();
            List<HCITariffComfortClass> classL = hCITariffFilterProps4 == null ? null : hCITariffFilterProps4.getClassL();
            ArrayList arrayList4 = classL != null ? new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(classL, 10)) : null;
            if (classL != null) {
                for (HCITariffComfortClass hCITariffComfortClass : classL) {
                    String hCITariffComfortClass2 = hCITariffComfortClass.toString();
                    if (arrayList4 != null) {
                        arrayList4.add(hCITariffComfortClass2);
                    }
                }
            }

            filterProps.put("COMFORT", arrayList4);
        }
        this.filterProps = filterProps;

        Iterable ticketL = fare.getTicketL();
        // Tickets are counted by position from 0, because variant references name tickets by that
        // index.
        ArrayList ticketInfoDatas = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(ticketL, 10));
        int intValue = 0;
        for (Object ticketObj : ticketL) {
            int nextIndex = intValue + 1;
            HCITariffTicket ticket = (HCITariffTicket) ticketObj;
            // every ticket of a referenced fare is referenced, otherwise a reference of type T must point to it
            boolean ticketReferenced = true;
            if (!referenced) {
                ticketReferenced = false;
                // Example: with refs [{type T, ticketX 1}, {type FS, ticketX 0}], only ticket 1 is
                // marked; ticket 0 is not, because the ref pointing at index 0 has type FS.
                if (_tariffVarRefL != null && !_tariffVarRefL.isEmpty()) {
                    for (HCITariffRef _tariffVarRef : _tariffVarRefL) {
                        HCITariffRefType type = _tariffVarRef.getType();
                        Integer ticketX = _tariffVarRef.getTicketX();
                        if (type == HCITariffRefType.T && ticketX != null && ticketX.intValue() == intValue) {
                            ticketReferenced = true;
                            break;
                        }
                    }
                }
            }
            ticketInfoDatas.add(new TariffInfo(ticket, common, ticketReferenced, null, 8));
            intValue = nextIndex;
        }
        // With no tickets, the fare itself becomes one TariffInfo that also receives the filter
        // props, so getSections never yields an empty list.
        this.tickets = ticketInfoDatas.isEmpty() ? kotlin.collections.CollectionsKt.listOf(new TariffInfo[]{new TariffInfo(fare, common, referenced, this.filterProps)}) : ticketInfoDatas;
        Integer fSecRefX = fare.getFSecRefX();
        // Unboxed only when present; -1 stands for a missing reference.
        this.firstSectionRef = fSecRefX != null ? fSecRefX.intValue() : -1;
        Integer tSecRefX = fare.getTSecRefX();
        this.lastSectionRef = tSecRefX != null ? tSecRefX.intValue() : -1;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Money getPrice() {
        return price;
    }

    /**
     * Returns the first section reference index, not a count; -1 if the fare gave none.
     */
    @Override
    public int getMinCount() {
        return firstSectionRef;
    }

    /**
     * Returns the last section reference index; -1 if the fare gave none.
     */
    @Override
    public int getMaxCount() {
        return lastSectionRef;
    }

    @Override
    public Map<String, List<String>> getAttributes() {
        return filterProps;
    }

    @Override
    public Leg getFrom() {
        return infoExt;
    }

    @Override
    public Leg getTo() {
        return extCont;
    }

    @Override
    public boolean isAvailable() {
        // Reports the fare's from-price flag.
        return fromPrice;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public List getItems() {
        // Returns the stored message list itself, so changes made through it affect this object.
        return messages;
    }

    @Override
    public Iterable getSections() {
        return tickets;
    }

    @Override
    public Message2 getMessage(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for positions outside 0 to
        // getMessageCount() minus 1.
        Object msg = messages.get(position);
        return (Message2) msg;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
