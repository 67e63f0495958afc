/*
 * Converts HCI service results into the app's Location objects and related data. parseLocations
 * walks every result frame, takes the location lists of LocMatch, LocGeoPos and LocSearch results,
 * turns each entry into a Location through toLocation and fillLocation, and sorts the merged list
 * by distance when a geo-position frame was seen. fillLocation resolves index references against
 * the shared HCICommon lists. It calls back into toLocation for entry points, child locations and
 * the main mast, so nested locations get the same full mapping. findGeoPosResult and
 * parseRevitalizedLocations read only selected frames, and toProduct wraps HCI products as
 * ProductInfo.
 */
package app.mapping;

import de.talnolor.data.TalnolorDataTypes;
import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes.LocationViewMode;
import de.talnolor.data.TalnolorDataTypes.RevitalisationState;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.TicketConfig;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGrid;
import de.talnolor.hci.model.HCIGridItem;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationState;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIRevitalizedLocation;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LocDetails;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_LocSearch;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;
import de.talnolor.hci.model.HCIServiceResult_TripSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import app.config.BaseConfig;
import app.journey2.RevitalisationInfo;
import app.journey2.Message2;
import app.journey2.LocationSearch;
import app.journey2.RouteGrid;
import app.journey2.SerializablePair;
import app.journey2.StopAttributes;
import app.journey3.ExternalContent;
import app.journey3.HciUtils;
import app.journey3.ItemComparator;
import app.journey3.EventSearchResult;
import app.journey3.JourneyProduct;
import app.journey3.TariffResultData;
import app.model.CodedNamedItem;
import app.model.ProductInfo;

/**
 * Holds no mutable state: both fields are fixed at construction, so an instance can be shared or
 * created on the spot, as fillLocation does for entry points.
 */
public class LocationResultMapper {

    public static final HCIServiceMethod geoPosMethod = HCIServiceMethod.LOC_GEO_POS;
    /**
     * Used by parseLocations to reorder results by distance after a geo-position frame has been
     * merged in.
     */
    public final Comparator<Location> locationComparator = ItemComparator.BY_DISTANCE;

    /**
     * Name mapping is always on here; callers of fillLocation that pass skipNameMapping as true
     * keep a name already stored on outLocation instead.
     */
    public Location toLocation(HCILocation hciLocation, HCICommon common) {
        final Location location = new Location();
        fillLocation(hciLocation, common, location, false);
        return location;
    }

    /**
     * Liest die Orte aus den LocMatch-, LocGeoPos- und LocSearch-Ergebnissen aus
     *
     * @param result          das HciResult
     * @param allowDuplicates gibt an, ob doppelte Orte erlaubt sind
     * @return Ein Vector mit den gefundenen Orten.
     */
    public Vector<Location> parseLocations(HCIResult result, boolean allowDuplicates) {
        // Null or empty input still returns an empty Vector, so callers never receive null.
        Vector<Location> locations = new Vector<>();

        if (result == null || result.getSvcResL().size() == 0) {
            return locations;
        }

        HCICommon common;
        List<HCILocation> hciLocations;
        boolean orderByDistance = false;

        // Frames are read in order and their locations appended in that order; common is taken
        // from the same frame as its list, so remark, product and location indexes resolve against
        // that frame's data.
        for (int i = 0; i < result.getSvcResL().size(); i++) {
            HCIServiceResultFrame singleServiceResultFrame = result.getSvcResL().get(i);
            if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_LocMatch) {
                hciLocations = ((HCIServiceResult_LocMatch) singleServiceResultFrame.getRes()).getMatch().getLocL();
                common = ((HCIServiceResult_LocMatch) singleServiceResultFrame.getRes()).getCommon();
            } else if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_LocGeoPos) {
                hciLocations = ((HCIServiceResult_LocGeoPos) singleServiceResultFrame.getRes()).getLocL();
                common = ((HCIServiceResult_LocGeoPos) singleServiceResultFrame.getRes()).getCommon();
                // One geo-position frame anywhere in the result is enough to sort the whole merged
                // list, including locations that came from LocMatch or LocSearch frames.
                orderByDistance = true;
            } else if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_LocSearch) {
                hciLocations = ((HCIServiceResult_LocSearch) singleServiceResultFrame.getRes()).getLocL();
                common = ((HCIServiceResult_LocSearch) singleServiceResultFrame.getRes()).getCommon();
            } else {
                // Any other result type yields no list, so the check below skips the frame.
                hciLocations = null;
                common = null;
            }

            // A null error counts as success; only a non-null error other than OK drops the frame,
            // even when it carries locations.
            if (hciLocations == null || (singleServiceResultFrame.getErr() != HCIServiceError.OK && singleServiceResultFrame.getErr() != null)) {
                continue;
            }

            for (HCILocation hciLocation : hciLocations) {
                Location location = toLocation(hciLocation, common);
                // Duplicates are found with Vector.contains, which compares by Location.equals in
                // a linear scan; for example, the same station returned by three frames is added
                // once, or three times when allowDuplicates is true.
                if (allowDuplicates || !locations.contains(location)) {
                    locations.add(location);
                }
            }
        }

        // Collections.sort is stable, so locations with equal distance keep their server order;
        // without a geo-position frame no sorting takes place.
        if (orderByDistance) {
            Collections.sort(locations, locationComparator);
        }

        return locations;
    }

    /**
     * Returns an EventSearchResult for the first geo-position frame whose error is OK or null;
     * other frame types are passed over, and null is returned when no frame qualifies or the
     * result is null or empty.
     */
    public LocationSearch findGeoPosResult(HCIResult result) {
        if (result == null || result.getSvcResL().size() == 0) {
            return null;
        }

        for (HCIServiceResultFrame singleServiceResultFrame : result.getSvcResL()) {
            if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_LocGeoPos && (singleServiceResultFrame.getErr() == HCIServiceError.OK || singleServiceResultFrame.getErr() == null)) {
                return new EventSearchResult((HCIServiceResult_LocGeoPos) singleServiceResultFrame.getRes());
            }
        }

        return null;
    }

    /**
     * Writes into outLocation in place, field by field. Some steps depend on earlier ones:
     * messages are built with the name set first, the panorama URL is derived from the collected
     * info texts, and the provider name can replace the name set at the start. Products, end
     * products and entry points are cleared only when a new non-empty list arrives, so otherwise
     * their earlier contents remain.
     */
    public final void fillLocation(HCILocation hciLocation, HCICommon common, Location outLocation, boolean skipNameMapping) {
        if (!skipNameMapping)
            outLocation.setName(hciLocation.getName() != null ? hciLocation.getName() : "");

        outLocation.setRemoteId(hciLocation.getLid());

        // Set only when present, so a distance already on outLocation is kept otherwise.
        if (hciLocation.getDist() != null)
            outLocation.setDistance(hciLocation.getDist());

        // HCI location type to the numeric type of Location, 0 for all others
        int type = 0;
        // Example: type P gives 3 and MCP gives 9; a null type or an unlisted enum value keeps 0.
        if (hciLocation.getType() != null) {
            switch (hciLocation.getType()) {
                case S:
                    type = 1;
                    break;

                case A:
                    type = 2;
                    break;

                case P:
                    type = 3;
                    break;

                case C:
                    type = 4;
                    break;

                case MCP:
                    type = 9;
                    break;
                case HL:
                    type = 8;
                    break;
            }
        }

        outLocation.setType(type);

        //Die ExtId einfügen.
        outLocation.setStationNumberIfValid(hciLocation.getExtId());

        //Koordinaten des Ortes auslesen
        HCICoord crd = hciLocation.getCrd();
        // Coordinates and station alternatives are written only when crd is present; without it
        // outLocation keeps its previous values.
        if (crd != null) {
            outLocation.setX(crd.getX());
            outLocation.setY(crd.getY());
            outLocation.setZ(crd.getZ());

            //Station alternatives für den Ort einlesen
            outLocation.setAlternatives(GraphConverter.convertGraphNodes(crd.getViewAlternatives(), common));
        }

        //Gibt an, ob eine Verfeinerung möglich ist.
        outLocation.setRefine(hciLocation.getState() == null || hciLocation.getState() == HCILocationState.M);

        //Maske für die Produkte, die der Ort bedient.
        if (hciLocation.getPCls() != null && hciLocation.getPCls() != 0) {
            // Zero is treated like a missing mask, so an existing product mask is not overwritten
            // by 0.
            outLocation.setProductMask(hciLocation.getPCls());
        }

        outLocation.setMapSelectable(hciLocation.getIsRoutable());

        //Infotexte des Ortes, Website
        if (hciLocation.getRRefL().size() != 0 && common != null) {
            // Each reference is an index into common.getRemL(); info remarks add a code and text
            // pair, website remarks with a non-empty URL set the website, and attribute remarks
            // add a coded item. With several website remarks the last one wins.
            for (int i = 0; i < hciLocation.getRRefL().size(); i++) {
                HCIRemark remark = common.getRemL().get(hciLocation.getRRefL().get(i));

                if (remark.getType() == HCIRemarkType.I)
                    outLocation.addInfotext(new SerializablePair(remark.getCode(), remark.getTxtN()));

                if (remark.getType() == HCIRemarkType.W && !TextUtils.isEmpty(remark.getUrl())) {
                    outLocation.setWebsiteURL(remark.getUrl());
                }
                if (remark.getType() == HCIRemarkType.A) {
                    // A missing priority becomes -1.
                    final int prio = remark.getPrio() == null ? -1 : remark.getPrio();
                    outLocation.addAttribute(new CodedNamedItem(remark.getCode(), remark.getTxtN(), prio));
                }

            }
        }

        List<HCIMessage> hciMessageList = hciLocation.getMsgL();
        // Messages are converted with outLocation's name, which step one has already set, so this
        // must stay after the name mapping.
        if (hciMessageList != null && common != null) {
            ArrayList<Message2> messages = new ArrayList<>(hciMessageList.size());
            HciUtils.addHciMessages(messages, hciMessageList, common, false, outLocation.getName());
            outLocation.setMessages(messages);

            // search for an URL in the remark (website link)
            for (HCIMessage hciMessage : hciMessageList) {
                HCIRemark remark = HciUtils.getListItemOrNull(common.getRemL(), hciMessage.getRemX());
                if (remark != null && remark.getType() == HCIRemarkType.W && !TextUtils.isEmpty(remark.getUrl())) {
                    outLocation.setWebsiteURL(remark.getUrl());
                }
            }
        }

        //Produkte des Ortes (wenn vorhanden)
        if (hciLocation.getPRefL().size() != 0 && common != null) {
            // Each index resolves in common.getProdL(); a null product there is added as null,
            // since toProduct returns null for it.
            outLocation.clearProducts();
            for (int i = 0; i < hciLocation.getPRefL().size(); i++) {
                outLocation.addProduct(toProduct(common.getProdL().get(hciLocation.getPRefL().get(i)), common));
            }
        }

        //Endprodukte des Ortes (wenn vorhanden)
        if (hciLocation.getPSERefL().size() != 0 && common != null) {
            outLocation.getEndProducts().clear();

            for (int i = 0; i < hciLocation.getPSERefL().size(); i++) {
                outLocation.addEndProduct(toProduct(common.getProdL().get(hciLocation.getPSERefL().get(i)), common));
            }
        }

        //Zugangsmöglichkeiten des Ortes (wenn vorhanden)
        if (hciLocation.getEntryLocL().size() != 0 && common != null) {
            outLocation.getEntryPoints().clear();
            // Each entry point goes through the full mapping, so its own entry points, children
            // and main mast are resolved recursively with the same common data.
            LocationResultMapper locationMapper = new LocationResultMapper();

            for (int i = 0; i < hciLocation.getEntryLocL().size(); i++) {
                outLocation.addEntryPoint(locationMapper.toLocation(common.getLocL().get(hciLocation.getEntryLocL().get(i)), common));
            }
        }

        // Only exactly two info texts in the order PN then PU qualify; for example texts ("PN",
        // "p1") and ("PU", "base") give "base/p1.html".
        if (outLocation.getInfotexts().size() == 2 && outLocation.getInfotexts().get(0).first.equals("PN") && outLocation.getInfotexts().get(1).first.equals("PU")) {
            outLocation.setPanoramaUrl(outLocation.getInfotexts().get(1).second + "/" + outLocation.getInfotexts().get(0).second + ".html");
        }

        // Each part of the MCP data is optional and copied only when present.
        if (hciLocation.getMcpData() != null && hciLocation.getMcpData().getClickout() != null) {
            outLocation.setInterAppUrl(hciLocation.getMcpData().getClickout());
        }

        if (hciLocation.getMcpData() != null && hciLocation.getMcpData().getExtCont() != null) {
            outLocation.setExtCont(new ExternalContent(hciLocation.getMcpData().getExtCont(), common));
        }

        if (hciLocation.getMcpData() != null && hciLocation.getMcpData().getDetails() != null) {
            outLocation.setDetails(hciLocation.getMcpData().getDetails());
        }

        HCIIcon iconEntry = null;
        if (common != null) {
            iconEntry = HciUtils.getListItemOrNull(common.getIcoL(), hciLocation.getIcoX());
        }
        if (iconEntry != null) {
            if (iconEntry.getRes() != null)
                outLocation.setIconName(iconEntry.getRes().toLowerCase(Locale.ROOT));
            if (iconEntry.getZIdx() != null) {
                outLocation.setZIndex(iconEntry.getZIdx());
            }
        }

        // data grids, only if there are no opening hours or service information yet
        if (hciLocation.getGridL().size() != 0 && !outLocation.hasOpeningHours() && !outLocation.hasServiceInformation()) {
            // A null grid is still added as a null entry, so later grids keep their positions in
            // the list.
            RouteGrid dataGrid;
            for (int i = 0; i < hciLocation.getGridL().size(); i++) {
                HCIGrid hciGrid = hciLocation.getGridL().get(i);
                if (hciGrid == null) {
                    dataGrid = null;
                } else {
                    dataGrid = new RouteGrid(hciGrid.getType().toString(), hciGrid.getTitle(),
                            hciGrid.getNCols(), hciGrid.getNRows());
                    for (int j = 0; j < hciGrid.getItemL().size(); j++) {
                        HCIGridItem gridItem = hciGrid.getItemL().get(j);
                        for (int k = 0; k < gridItem.getRemL().size(); k++) {
                            // Each grid item lists remark indexes; -1 marks an empty slot and is
                            // skipped, any other value indexes common.getRemL() and that remark's
                            // text becomes a tag of the cell.
                            int remarkIndex = gridItem.getRemL().get(k);
                            String tag;
                            if (remarkIndex != -1) {
                                StopAttributes stopAttributes = new StopAttributes(null);
                                int col = gridItem.getCol(), row = gridItem.getRow();
                                tag = common.getRemL().get(remarkIndex).getTxtN();
                                if (col < dataGrid.rows && row < dataGrid.columns) {
                                    if (col >= 0 && row >= 0) {
                                        // The cell is read with a fresh StopAttributes as
                                        // fallback, tagged and stored back, so an empty cell gets
                                        // a new entry and several remarks on the same cell collect
                                        // their tags in one StopAttributes.
                                        stopAttributes = dataGrid.cells.get(col).get(row, stopAttributes);
                                        stopAttributes.tags.add(tag);
                                        dataGrid.cells.get(col).put(row, stopAttributes);
                                    }
                                }
                            }
                        }
                    }
                }
                outLocation.addDataGrid(dataGrid);
            }
        }

        if (hciLocation.getMcpData() != null && hciLocation.getMcpData().getProvider() != null) {
            // With the NAME_PROVIDER setting, false by default, the name becomes provider plus raw
            // HCI name in brackets, for example "P (Main St)", even when skipNameMapping is true;
            // the provider itself is stored either way.
            if (BaseConfig.instance.getBoolean("NAME_PROVIDER", false)) {
                outLocation.setName(hciLocation.getMcpData().getProvider() + " (" + hciLocation.getName() +")" );
            }
            outLocation.setProvider(hciLocation.getMcpData().getProvider());
        }

        if (hciLocation.getMcpData() != null && hciLocation.getMcpData().getClickout() != null) {
            outLocation.setInterAppUrl(hciLocation.getMcpData().getClickout());
        }

        // Children get the full mapping, name included, against the parent's common data.
        if (hciLocation.getChildLocL() != null && !hciLocation.getChildLocL().isEmpty()) {
            ArrayList<Location> childLocations = new ArrayList<Location>(hciLocation.getChildLocL().size());
            for (HCILocation childLocation : hciLocation.getChildLocL()) {
                childLocations.add(toLocation(childLocation, common));
            }
            outLocation.setChildLocations(childLocations);
        }

        // A view mode is written only when present; an HCI value with no case in the switch
        // becomes NI.
        if (hciLocation.getVm() != null) {
            TalnolorDataTypes.LocationViewMode viewMode = TalnolorDataTypes.LocationViewMode.NI;
            if (hciLocation.getVm() != null) {
                switch (hciLocation.getVm()) {
                    case SI:
                        viewMode = TalnolorDataTypes.LocationViewMode.SI;
                        break;
                    case TI:
                        viewMode = TalnolorDataTypes.LocationViewMode.TI;
                        break;
                    case LI:
                        viewMode = TalnolorDataTypes.LocationViewMode.LI;
                        break;
                    case PO:
                        viewMode = TalnolorDataTypes.LocationViewMode.PO;
                        break;
                    case LO:
                        viewMode = TalnolorDataTypes.LocationViewMode.LO;
                        break;
                    case SB:
                        viewMode = TalnolorDataTypes.LocationViewMode.SB;
                        break;
                    default:
                        break;
                }
            }
            outLocation.setViewMode(viewMode);
        }

        // The main mast is mapped only for a location explicitly flagged as not the main mast
        // whose index lies inside common.getLocL(); a null flag, a missing index or one out of
        // range leaves it unset.
        if (hciLocation.getIsMainMast() != null && !hciLocation.getIsMainMast() &&
                hciLocation.getMMastLocX() != null &&
                hciLocation.getMMastLocX() >= 0 && common != null && common.getLocL() != null &&
                hciLocation.getMMastLocX() < common.getLocL().size()) {
            outLocation.setMainMast(toLocation(common.getLocL().get(hciLocation.getMMastLocX()), common));
        }

        if (hciLocation.getTrfRes() != null) {
            outLocation.setTariff(new TariffResultData(hciLocation.getTrfRes(), hciLocation.getOvwTrfRefL(), null, common));
        }

        // Set even when null, which replaces any description already on outLocation.
        outLocation.setDescription(hciLocation.getDescr());

        TicketConfig.TicketTemplateType contentType = null;
        if (hciLocation.getMcpData() != null) {
            // MCP types A and P use the station template and V the bookee template; any other type
            // leaves contentType null and no content style is built.
            switch (hciLocation.getMcpData().getType()) {
                case A:
                case P:
                    contentType = TicketConfig.TicketTemplateType.STATION;
                    break;
                case V:
                    contentType = TicketConfig.TicketTemplateType.BOOKEE;
                    break;
            }
        }
        final TicketConfig contentStyle;
        if (contentType == null) {
            contentStyle = null;
        } else {
            // Only the IMAGE_LINK, PRICING_DESCRIPTION and CHARGE_LEVEL remarks are copied, keyed
            // by code, so a later remark with the same code overwrites an earlier one; without
            // common the map stays empty.
            final HashMap<String, String> data = new HashMap<>();
            if (common != null) {
                for (Integer item : hciLocation.getRRefL()) {
                    final HCIRemark remark = HciUtils.getListItemOrNull(common.getRemL(), item);
                    if (remark != null && remark.getCode() != null) {
                        switch (remark.getCode()) {
                            case "IMAGE_LINK":
                            case "PRICING_DESCRIPTION":
                            case "CHARGE_LEVEL":
                                data.put(remark.getCode(), remark.getTxtN());
                                break;
                        }
                    }
                }
            }
            contentStyle = new TicketConfig(contentType, data);
        }
        // Null when no template applies, which clears any content style set before.
        outLocation.setContentStyle(contentStyle);

    }

    /**
     * Wraps the HCI product first in JourneyProduct, resolved with common, then in ProductInfo,
     * and attaches its HIM message ids when the list is present; a null product gives null.
     */
    public Product toProduct(HCIProduct hciProduct, HCICommon common) {
        if (hciProduct == null) {
            return null;
        }
        JourneyProduct loadedProduct = new JourneyProduct(hciProduct, common);
        ProductInfo journeyProduct = new ProductInfo(loadedProduct);

        if (hciProduct.getHimIdL() != null) {
            List<String> himMessageIdList = hciProduct.getHimIdL();
            if (himMessageIdList == null) {
                throw new IllegalArgumentException("HIM Message ID list must not be null!");
            }
            journeyProduct.messageIds = himMessageIdList;
        }
        return journeyProduct;
    }


    /**
     * Only the first frame is examined. Its revitalized locations come from the common data of a
     * LocDetails, TripSearch or WellaLin result. Any other type, or an error other than OK or
     * null, gives an empty vector.
     */
    public Vector<RevitalisationInfo> parseRevitalizedLocations(HCIResult response) {
        Vector<RevitalisationInfo> result = new Vector<>();

        if (response == null || response.getSvcResL().size() == 0) {
            return result;
        }

        final HCIServiceResultFrame singleServiceResultFrame = response.getSvcResL().get(0);

        HCICommon common;
        if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_LocDetails) {
            common = ((HCIServiceResult_LocDetails) singleServiceResultFrame.getRes()).getCommon();
        } else if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_TripSearch) {
            common = ((HCIServiceResult_TripSearch) singleServiceResultFrame.getRes()).getCommon();
        } else if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_WellaLin) {
            common = ((HCIServiceResult_WellaLin) singleServiceResultFrame.getRes()).getCommon();
        } else {
            common = null;
        }

        // Revitalized locations come from the common data's request location list, not from the
        // result body itself.
        List<HCIRevitalizedLocation> hciRevitalizedLocations = common != null ? common.getReqLocL() : null;

        if (hciRevitalizedLocations == null || (singleServiceResultFrame.getErr() != HCIServiceError.OK && singleServiceResultFrame.getErr() != null)) {
            return result;
        }

        for (HCIRevitalizedLocation hciRevitalizedLocation : hciRevitalizedLocations) {

            Location location = null;
            // An entry without a location still yields a RevitalisationInfo, with a null location.
            if (hciRevitalizedLocation.getLoc() != null) {
                location = toLocation(hciRevitalizedLocation.getLoc(), common);
            }

            String etErid = hciRevitalizedLocation.getEteId();
            TalnolorDataTypes.RevitalisationState state;
            // UP maps to UPDATE and BR to BROKEN; every other state falls to the default case and
            // becomes VALID.
            switch (hciRevitalizedLocation.getState()) {
                default:
                    state = TalnolorDataTypes.RevitalisationState.VALID;
                    break;

                case UP:
                    state = TalnolorDataTypes.RevitalisationState.UPDATE;
                    break;

                case BR:
                    state = TalnolorDataTypes.RevitalisationState.BROKEN;
                    break;
            }

            result.add(new RevitalisationInfo(etErid, state, location));

        }

        return result;
    }

}
