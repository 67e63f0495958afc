/*
 * Holds one immutable set of live map settings: the position mode, line network layer flag,
 * product list, two three-state switches, an enabled flag, an optional id and the LiveMap they
 * belong to. Changes are made by building a new instance, either through copy, which takes each
 * field from an existing state or from an argument by mask bit, or through the mask constructor,
 * which swaps arguments for fixed defaults. parseZugPosModes turns the liveMap's textual mode list
 * into enum values. equals and hashCode cover all eight fields, so two states with the same values
 * compare equal.
 */
package de.talnolor.maps.data;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.LiveMapProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

/**
 * Provides the currently selected parameters of the live map.
 */
public final class LiveMapState {

    /**
     * Not checked for null by either constructor; equals, hashCode and toString all accept a null
     * id.
     */
    public final String strId;
    public final TalnolorDataTypes.ZugPosMode zugPosMode;
    public final boolean lineNetworkLayerEnabled;
    public final List<LiveMapProduct> products;
    public final TrainNumberVisibility showTrainNumber;
    public final TrainsWithoutRtState trainsWithoutRT;
    public final boolean enabled;
    /**
     * May be null, in which case parseZugPosModes yields an empty list.
     */
    public final LiveMap liveMap;

    /**
     * Only zugPosMode, products, showTrainNumber and trainsWithoutRT are checked; the Kotlin
     * intrinsic throws a null-pointer exception naming the parameter. strId and liveMap may be
     * null, and the booleans cannot be.
     */
    public LiveMapState(String strId, TalnolorDataTypes.ZugPosMode zugPosMode,
            boolean lineNetworkLayerEnabled,
            List<LiveMapProduct> products,
            TrainNumberVisibility showTrainNumber, TrainsWithoutRtState trainsWithoutRT,
            boolean enabled, LiveMap liveMap) {

        Intrinsics.checkNotNullParameter(zugPosMode, "zugPosMode");
        Intrinsics.checkNotNullParameter(products, "products");
        Intrinsics.checkNotNullParameter(showTrainNumber, "showTrainNumber");
        Intrinsics.checkNotNullParameter(trainsWithoutRT, "trainsWithoutRT");

        this.strId = strId;
        this.zugPosMode = zugPosMode;
        this.lineNetworkLayerEnabled = lineNetworkLayerEnabled;
        this.products = products;
        this.showTrainNumber = showTrainNumber;
        this.trainsWithoutRT = trainsWithoutRT;
        this.enabled = enabled;
        this.liveMap = liveMap;
    }

    /**
     * Each set mask bit takes that field from liveMapState instead of the argument: 1 strId,
     * 2 zugPosMode, 4 lineNetworkLayerEnabled, 8 products, 16 showTrainNumber, 32 trainsWithoutRT,
     * 64 enabled, 128 liveMap. Mask 10 keeps mode and products from the state.
     */
    public static LiveMapState copy(LiveMapState liveMapState, String strId, TalnolorDataTypes.ZugPosMode zugPosMode, boolean lineNetworkLayerEnabled, List products, TrainNumberVisibility showTrainNumber, TrainsWithoutRtState trainsWithoutRT, boolean enabled, LiveMap liveMap, int mask) {
        // Mask 0 takes every value from the arguments, while mask 255 rebuilds a state equal to
        // liveMapState. With mask 10, bits 2 and 8 are set, so only zugPosMode and products come
        // from the state.
        String newStrId = (mask & 1) != 0 ? liveMapState.strId : strId;
        TalnolorDataTypes.ZugPosMode newZugPosMode = (mask & 2) != 0 ? liveMapState.zugPosMode : zugPosMode;
        boolean newLineNetworkLayerEnabled = (mask & 4) != 0 ? liveMapState.lineNetworkLayerEnabled : lineNetworkLayerEnabled;
        List newProducts = (mask & 8) != 0 ? liveMapState.products : products;
        TrainNumberVisibility newShowTrainNumber = (mask & 16) != 0 ? liveMapState.showTrainNumber : showTrainNumber;
        TrainsWithoutRtState newTrainsWithoutRT = (mask & 32) != 0 ? liveMapState.trainsWithoutRT : trainsWithoutRT;
        boolean newEnabled = (mask & 64) != 0 ? liveMapState.enabled : enabled;
        LiveMap newLiveMap = (mask & 128) != 0 ? liveMapState.liveMap : liveMap;
        Objects.requireNonNull(liveMapState);

        // Values taken from the arguments can still be null, so a null passed for a field whose
        // bit is clear fails here with the field's name.
        Intrinsics.checkNotNullParameter(newZugPosMode, "zugPosMode");
        Intrinsics.checkNotNullParameter(newProducts, "products");
        Intrinsics.checkNotNullParameter(newShowTrainNumber, "showTrainNumber");
        Intrinsics.checkNotNullParameter(newTrainsWithoutRT, "trainsWithoutRT");

        return new LiveMapState(newStrId, newZugPosMode, newLineNetworkLayerEnabled,
                newProducts, newShowTrainNumber, newTrainsWithoutRT, newEnabled, newLiveMap);
    }

    /**
     * Entries are trimmed and must then match a mode name exactly, with case counting. Unknown
     * names are dropped, while order and duplicates are kept. Without a liveMap or a mode list,
     * the shared EmptyList.INSTANCE is returned.
     */
    public final List<TalnolorDataTypes.ZugPosMode> parseZugPosModes() {
        List result;
        LiveMap liveMap1 = this.liveMap;
        if (liveMap1 != null) {
            Iterable zugposModes = liveMap1.getZugposModes();
            if (zugposModes != null) {
                Collection modes = new ArrayList();
                Iterator iterator = zugposModes.iterator();
                while (iterator.hasNext()) {
                    // Each entry is cast to String and trimmed before matching, so a null or
                    // non-string entry throws rather than being skipped.
                    String str = (String) iterator.next();
                    String trimmed = str.trim();
                    TalnolorDataTypes.ZugPosMode zugPosMode = null;
                    // An entry of " CALC " matches CALC after trimming, whereas "calc" or "CALCX"
                    // matches no case and leaves zugPosMode null, so it is dropped below.
                    switch (trimmed) {
                        case "CALC": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.CALC;
                            break;
                        }
                        case "CALC_ONLY": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;
                            break;
                        }
                        case "REPORT_ONLY": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.REPORT_ONLY;
                            break;
                        }
                        case "REPORT_ONLY_WITH_STOPS": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS;
                            break;
                        }
                        case "CALC_FOR_REPORT": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT;
                            break;
                        }
                        case "CALC_FOR_REPORT_START": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START;
                            break;
                        }
                        case "CALC_REPORT": {
                            zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_REPORT;
                            break;
                        }
                    }
                    if (zugPosMode != null) {
                        modes.add(zugPosMode);
                    }
                }
                // A fresh ArrayList is returned on each call that finds a mode list, even when no
                // entry matched; only the two missing-data branches share the empty singleton.
                result = (List) modes;
            } else {
                result = EmptyList.INSTANCE;
            }
        } else {
            result = EmptyList.INSTANCE;
        }

        return result;
    }

    /**
     * Mask constructor that replaces arguments with defaults rather than copying: bit 2 gives
     * CALC, 4 gives true, 8 an empty list, 16 and 32 NotAvailable, 64 false and 128 null. Bit 1
     * has no effect, so strId always comes from the argument. For example, mask 254 keeps only
     * strId and defaults everything else.
     */
    public LiveMapState(String strId, TalnolorDataTypes.ZugPosMode zugPosMode, boolean lineNetworkLayerEnabled,
            List products, TrainNumberVisibility showTrainNumber, TrainsWithoutRtState trainsWithoutRT,
            boolean enabled, LiveMap liveMap, int mask) {
        this(strId, (mask & 2) != 0 ? TalnolorDataTypes.ZugPosMode.CALC : zugPosMode, (mask & 4) != 0 ? true : lineNetworkLayerEnabled,
                (mask & 8) != 0 ? EmptyList.INSTANCE : products,
                (mask & 16) != 0 ? TrainNumberVisibility.NotAvailable : showTrainNumber,
                (mask & 32) != 0 ? TrainsWithoutRtState.NotAvailable : trainsWithoutRT,
                (mask & 64) != 0 ? false : enabled, (mask & 128) != 0 ? null : liveMap);
    }

    /**
     * Same-reference comparison returns true at once; otherwise all eight fields must match, with
     * objects compared through the null-safe Intrinsics.areEqual and the two booleans with ==.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LiveMapState) {
                LiveMapState state = (LiveMapState) other;
                if (Intrinsics.areEqual(this.strId, state.strId) && Intrinsics.areEqual(this.zugPosMode, state.zugPosMode) && this.lineNetworkLayerEnabled == state.lineNetworkLayerEnabled && Intrinsics.areEqual(this.products, state.products) && Intrinsics.areEqual(this.showTrainNumber, state.showTrainNumber) && Intrinsics.areEqual(this.trainsWithoutRT, state.trainsWithoutRT) && this.enabled == state.enabled && Intrinsics.areEqual(this.liveMap, state.liveMap)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the eight fields in declaration order with multiplier 31, booleans counting as 1 or 0
     * and null fields as 0, so equal states always hash alike.
     */
    public int hashCode() {
        String strId = this.strId;
        int result = (strId != null ? strId.hashCode() : 0) * 31;
        TalnolorDataTypes.ZugPosMode zugPosMode = this.zugPosMode;
        result = ((result + (zugPosMode != null ? zugPosMode.hashCode() : 0)) * 31 + (this.lineNetworkLayerEnabled ? 1 : 0)) * 31;
        List products = this.products;
        result = (result + (products != null ? products.hashCode() : 0)) * 31;
        TrainNumberVisibility showTrainNumber = this.showTrainNumber;
        result = (result + (showTrainNumber != null ? showTrainNumber.hashCode() : 0)) * 31;
        TrainsWithoutRtState trainsWithoutRT = this.trainsWithoutRT;
        result = ((result + (trainsWithoutRT != null ? trainsWithoutRT.hashCode() : 0)) * 31 + (this.enabled ? 1 : 0)) * 31;
        LiveMap liveMap = this.liveMap;
        return result + (liveMap != null ? liveMap.hashCode() : 0);
    }

    public String toString() {
        return "LiveMapState(strID=" + this.strId + ", zugPosMode=" + this.zugPosMode + ", lineNetworkLayerEnabled=" + this.lineNetworkLayerEnabled + ", products=" + this.products + ", showTrainNumber=" + this.showTrainNumber + ", trainsWithoutRT=" + this.trainsWithoutRT + ", enabled=" + this.enabled + ", liveMap=" + this.liveMap + ')';
    }

    /**
     * Three-valued setting for train number display; NotAvailable is what bit 16 of the mask
     * constructor selects.
     */
    public enum TrainNumberVisibility {
        NotAvailable,
        Activated,
        Deactivated;

        TrainNumberVisibility() {
        }
    }

    /**
     * Three-valued setting for trains without real-time data; NotAvailable is what bit 32 of the
     * mask constructor selects.
     */
    public enum TrainsWithoutRtState {
        NotAvailable,
        Activated,
        Deactivated;

        TrainsWithoutRtState() {
        }
    }
}
