/*
 * Converts one HCI tariff result into TariffJourneyDetails, doing all the work in the constructor.
 * Each fare set becomes a TariffFareSet. It is told whether an FS reference targets its index, and
 * it receives the references whose fareSetX matches that index. The finished fare set list is then
 * passed to every info box group. External contents, total price, variants, a possibly
 * Base64-encoded additional text and messages are converted alongside. The getters return these
 * fields directly, except findProduct, which builds booking data on each call.
 */
package app.journey3;

import android.util.Base64;

import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCITariffFareSet;
import de.talnolor.hci.model.HCITariffInfoBoxGroup;
import de.talnolor.hci.model.HCITariffRef;
import de.talnolor.hci.model.HCITariffRefType;
import de.talnolor.hci.model.HCITariffResult;
import de.talnolor.hci.model.HCITariffVariant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.journey2.Leg;
import app.journey2.LabelSource;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.TariffCategory;
import app.journey2.TariffJourneyDetails;
import app.journey2.TariffSection;

/**
 * Represents a result from a tariff request.
 */
public final class TariffResultData implements TariffJourneyDetails {
    /**
     * Kept so findProduct can read the booking data later.
     */
    public final HCITariffResult result;

    /**
     * Used as the title text and passed on to the booking data.
     */
    public final String tariffId;

    public final List<TariffCategory> fareSets;

    public final Leg extCont;

    public final Leg extContActionBar;

    public final Leg extContConSum;

    public final Money totalPrice;

    /**
     * Null, not empty, when the result has no variant list.
     */
    public final List<LabelSource> variants;

    /**
     * Holds the UTF-8 text decoded from Base64 when decoding succeeds, otherwise the raw string.
     */
    public final String addData;

    public final ArrayList<Message2> messages;

    /**
     * Stays empty when common is null.
     */
    public final Collection<TariffSection> infoBoxes;

    /**
     * _tariffVarRefL may be null: then no fare set is referenced, and each gets a null reference
     * list instead of an empty one.
     */
    public TariffResultData(HCITariffResult result, List<? extends HCITariffRef> _tariffVarRefL, String tariffId, HCICommon common) {
        this.result = result;
        this.tariffId = tariffId;

        Iterable fareSetL = result.getFareSetL();
        ArrayList<TariffCategory> fareSets = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fareSetL, 10));
        int _index = 0;
        for (Object item : fareSetL) {
            int nextIndex = _index + 1;
            HCITariffFareSet fareSet = (HCITariffFareSet) item;
            // a fare set is referenced if any reference of type FS points to its index
            boolean referenced = false;
            // Example: with refs [{FS, fareSetX 0}, {T, fareSetX 1}], fare set 0 is referenced and
            // fare set 1 is not. The second ref is still passed to fare set 1, because fareSetRefs
            // filters only by index, not by type.
            if (_tariffVarRefL != null && !_tariffVarRefL.isEmpty()) {
                for (HCITariffRef it : _tariffVarRefL) {
                    HCITariffRefType type = it.getType();
                    Integer fareSetX = it.getFareSetX();
                    if (type == HCITariffRefType.FS && fareSetX != null && fareSetX.intValue() == _index) {
                        referenced = true;
                        break;
                    }
                }
            }
            ArrayList<HCITariffRef> fareSetRefs = null;
            if (_tariffVarRefL != null) {
                fareSetRefs = new ArrayList<>();
                for (HCITariffRef it : _tariffVarRefL) {
                    Integer fareSetX = it.getFareSetX();
                    if (fareSetX != null && fareSetX.intValue() == _index) {
                        fareSetRefs.add(it);
                    }
                }
            }
            fareSets.add(new TariffFareSet(fareSet, common, referenced, fareSetRefs));
            _index = nextIndex;
        }
        this.fareSets = fareSets;
        // Each external content is converted on its own with common.
        this.extCont = ExternalContent.fromContent(this.result.getExtCont(), common);
        this.extContActionBar = ExternalContent.fromContent(this.result.getExtContActionBar(), common);
        this.extContConSum = ExternalContent.fromContent(this.result.getExtContConSum(), common);
        this.totalPrice = TariffPrice.fromPrice(this.result.getTotalPrice());

        Iterable variantL = this.result.getVariantL();
        ArrayList<LabelSource> variants = null;
        if (variantL != null) {
            variants = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(variantL, 10));
            for (Object item : variantL) {
                HCITariffVariant variant = (HCITariffVariant) item;
                // A null variant entry still adds a TextPair with both parts null, so positions
                // match the variant list.
                variants.add(new TextPair(variant != null ? variant.getText() : null,
                        variant != null ? variant.getTrfCtx() : null));
            }
        }
        this.variants = variants;

        String data = this.result.getAddData();
        if (data != null) {
            try {
                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
                // leaves data at its raw value.
                byte[] bytes = Base64.decode(data, 0);
                data = new String(bytes, kotlin.text.Charsets.UTF_8);
            } catch (IllegalArgumentException unused) {
                // not Base64, the raw text is kept
            }
        }
        this.addData = data;

        ArrayList<TariffSection> infoBoxes = new ArrayList<>();
        // Info boxes need common and the finished fare sets, so this step must run after fareSets
        // is assigned.
        if (common != null) {
            List<HCITariffInfoBoxGroup> b = this.result.getTariffInfoBoxGroupL();
            if (b != null) {
                for (HCITariffInfoBoxGroup hCITariffInfoBoxGroup : b) {
                    infoBoxes.add(new TariffInfoGroup(hCITariffInfoBoxGroup, common, this.fareSets));
                }
            }
        }
        this.infoBoxes = infoBoxes;

        ArrayList<Message2> connectionMessages = new ArrayList<>();
        if (common != null) {
            // Without common, the message list stays empty.
            HciUtils.addHciMessagesDefaults(connectionMessages, this.result.getMsgL(), common, false, null, 0, 16, null);
        }
        this.messages = connectionMessages;
    }

    @Override
    public Leg getDestination() {
        return extContConSum;
    }

    @Override
    public String getTitleText() {
        return tariffId;
    }

    @Override
    public Leg getEndLeg() {
        // Always null, as is getStart.
        return null;
    }

    @Override
    public String getLabelText() {
        return addData;
    }

    @Override
    public TariffProductData findProduct(String productCode) {
        TariffProductData tariffProductData = null;
        // A null code returns null without touching the booking data.
        if (productCode == null) {
            return null;
        }
        try {
            // Any exception thrown while building the booking data is swallowed, and null is
            // returned.
            tariffProductData = new BookingTariffData(result.getBkgData(), productCode, tariffId);
        } catch (Exception ignored) {
            // no product data for this code
        }

        return tariffProductData;
    }

    @Override
    public List<LabelSource> getTariffSections() {
        return variants;
    }

    @Override
    public Collection<TariffSection> getOffers() {
        return infoBoxes;
    }

    @Override
    public Collection getTariffGroups() {
        // Returns the fare set list as a raw Collection.
        return fareSets;
    }

    @Override
    public Leg getOrigin() {
        return extCont;
    }

    @Override
    public Leg getFirstLeg() {
        return extContActionBar;
    }

    @Override
    public Money getPriceInfo() {
        return totalPrice;
    }

    @Override
    public List getItems() {
        return messages;
    }

    @Override
    public Leg getStart() {
        return null;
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
