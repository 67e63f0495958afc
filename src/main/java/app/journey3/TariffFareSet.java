/*
 * Wraps one tariff fare set from the trip data. It collects the set's messages, wraps each fare as
 * a TariffFareData with a flag saying whether the fare counts as included, and resolves the set's
 * icon name lazily. The from and to section references default to -1, and getMinCount and
 * getMaxCount return them. The icon lookup reads fareSet and common on first use, so those two
 * fields decide the icon name at that moment.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCITariffFareSet;
import de.talnolor.hci.model.HCITariffRef;
import de.talnolor.hci.model.HCITariffRefType;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;
import app.journey2.TariffCategory;

public final class TariffFareSet implements TariffCategory {
    public final String name;
    public final String description;
    public final int fromSectionRef;
    public final int toSectionRef;
    /**
     * Holds the icon name, computed on the first getIconName call and reused after that.
     */
    public final kotlin.Lazy iconLazy;
    public HCITariffFareSet fareSet;
    public HCICommon common;
    public final List<Message2> messages;
    public final List<TariffFareData> fares;

    public TariffFareSet(HCITariffFareSet s, HCICommon common, boolean isAltSotPriceType, List<? extends HCITariffRef> references) {
        this.fareSet = s;
        this.common = common;
        List<Message2> messages = new ArrayList<>();
        // Without common data no messages are read, and the list stays empty.
        if (this.common != null) {
            HciUtils.addHciMessagesDefaults(
                    messages,
                    this.fareSet.getMsgL(), this.common, false, null, 0, 16, null);
        }

        this.messages = messages;
        Iterable<HCITariffFare> fareList = this.fareSet.getFareL();
        // The list is presized to the fare count when fareL is a Collection, and to 10 otherwise.
        List<TariffFareData> fares = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fareList, 10));
        int index = 0;
        for (HCITariffFare fare : fareList) {
            HCICommon fareCommon = this.common;
            // a fare is included unless only referenced fares are wanted
            boolean included = true;
            // When isAltSotPriceType is true, every fare is included. Otherwise a fare is included
            // only when some reference of type F has a fareX equal to the fare's position. For
            // example, with references [F fareX=1] and three fares, only fare 1 is included. With
            // null or empty references, none are.
            if (!isAltSotPriceType) {
                included = false;
                if (references != null && !references.isEmpty()) {
                    for (HCITariffRef ref : references) {
                        Integer fareX;
                        if (ref.getType() == HCITariffRefType.F && (fareX = ref.getFareX()) != null
                                && fareX.intValue() == index) {
                            included = true;
                            break;
                        }
                    }
                }
            }

            fares.add(new TariffFareData(fareCommon, fare, included, references));
            // The index is the fare's position in fareL and advances for every fare, whether
            // included or not.
            index++;
        }

        this.fares = fares;
        final class IconNameSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

            @Override
            public Object invoke() {
                // A fare set without an icon index yields a null icon name.
                Integer iconId = TariffFareSet.this.fareSet.getIcoX();
                String iconName = null;
                if (iconId != null) {
                    HCICommon currentCommon = TariffFareSet.this.common;
                    List<HCIIcon> icons;
                    int iconsSize;
                    if (currentCommon != null && (icons = currentCommon.getIcoL()) != null) {
                        iconsSize = icons.size();
                    } else {
                        iconsSize = 0;
                    }

                    // The index must fall within the icon list. With 3 icons, index 3 or -1 yields
                    // null. A missing common or a missing icon list counts as 0 icons.
                    boolean iconIndexAvailable = iconsSize > iconId && iconId >= 0;
                    if (iconIndexAvailable) {
                        HCICommon iconCommon = TariffFareSet.this.common;
                        if (iconCommon != null && (icons = iconCommon.getIcoL()) != null) {
                            HCIIcon icon = icons.get(iconId);
                            // A null entry at a valid index also yields null.
                            if (icon != null) {
                                iconName = icon.getRes();
                            }
                        }
                    }
                }
                return iconName;
            }

            public IconNameSupplier() {
                // The arity 0 matches Function0, whose invoke takes no arguments.
                super(0);
            }
        }

        // Kotlin's lazy runs the supplier once, on the first getValue, and by default synchronizes
        // that first computation across threads.
        this.iconLazy = kotlin.LazyKt.lazy(new IconNameSupplier());
        this.name = this.fareSet.getName();
        this.description = this.fareSet.getDesc();
        Integer fromRef = this.fareSet.getFSecRefX();
        // A missing reference is stored as -1.
        this.fromSectionRef = fromRef != null
                ? fromRef.intValue()
                : -1;

        Integer toRef = this.fareSet.getTSecRefX();
        this.toSectionRef = toRef != null
                ? toRef.intValue()
                : -1;
    }

    @Override
    public List<Message2> getItems() {
        return this.messages;
    }

    @Override
    public Iterable getOffers() {
        return this.fares;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Message2 getMessage(int nr) {
        return this.messages.get(nr);
    }

    @Override
    public int getMessageCount() {
        return this.messages.size();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getMinCount() {
        return this.fromSectionRef;
    }

    @Override
    public int getMaxCount() {
        return this.toSectionRef;
    }

    @Override
    public String getIconName() {
        return (String)this.iconLazy.getValue();
    }
}
