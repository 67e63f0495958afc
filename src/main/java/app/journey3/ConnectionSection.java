/*
 * Adapts one section of an HCI connection, picked by index from the connection's section list,
 * into the app's JourneySection and GisSection views. The constructor does the mapping up front.
 * It gathers messages and builds attributes from child sections and remarks. When the section has
 * a GIS route, it also uses one GisRouteParser to derive traffic parts, route geometry, the
 * product, route attributes and a traffic advice list. Getters then read these fields or the GIS
 * route directly, and return -1, null or a default object when the route is absent. Results, items
 * and the alt values can be replaced later through setResult, setItems and setAltitudes.
 */
package app.journey3;

import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageType;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCITrafficMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.config.BaseConfig;
import app.mapping.GisRouteParser;
import app.mapping.LocationResultMapper;
import app.dataloader.LoadTaskFactory;
import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.journey2.JourneyResult;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.LocationList;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.Section;
import app.journey2.SectionAttribute;
import app.model.CodedNamedItem;
import app.model.LineStyleInfo;
import app.model.PropertyList;
import app.model.RestrictedProperty;

public class ConnectionSection implements GisSection,
        JourneySection {

    public final HCIConnection connection;
    public final HCICommon common;
    public final HCIConSection section;
    public final TalnolorConnection context;
    public Product product;
    public PropertyList<SectionAttribute> attributes;
    public JourneyResult result;
    public LocationList locationList;
    public List<Message2> messages;
    public Vector<JourneyPart> trafficMessages;
    /**
     * Number of trailing entries in attributes that the last setRouteAttributes call appended; it
     * starts at 0, so the first call only appends.
     */
    public int attributeCount;

    /**
     * Position of this section in connection.getSecL(); it is also passed on to stop lookups and
     * load tasks.
     */
    public final int sectionIndex;

    public ConnectionSection(final TalnolorConnection talnolorCon0,
                             final HCIConnection con0,
                             final HCICommon common0,
                             final int sectionIndex0) {
        this.context = talnolorCon0;
        this.connection = con0;
        // section must be assigned before anything below, because getType, called while remarks
        // are mapped, reads it.
        this.section = con0.getSecL().get(sectionIndex0);
        this.common = common0;
        this.sectionIndex = sectionIndex0;

        // Message order matters for getMessage(index): section messages come first, then GIS route
        // messages, then the parser's route messages added further down.
        this.messages = new ArrayList<>();
        HciUtils.addHciMessages(messages, section.getMsgL(), common0, false, null);
        if (section.getGis() != null) {
            HciUtils.addHciMessages(messages, section.getGis().getMsgL(), common0, false, null);
        }

        this.attributes = new PropertyList<>();
        for (int i = 0; i < section.getChildSecL().size(); i++) {
            final HCIConSection conChildSec = section.getChildSecL().get(i);
            // Each child section with a resolvable GIS product contributes one attribute, keyed by
            // the product icon's short name; children without a product add nothing.
            final Product childProduct = productOf(common0, conChildSec.getGis());
            if (childProduct != null) {
                // With the "baim" connection option, the attribute carries the child's remark
                // texts and distance under the $WALK_TEXT and $DIST keys instead of the icon's
                // fallback name.
                if (BaseConfig.instance.getConnectionOptions().containsKey("baim")) {
                    final StringBuilder walkText = new StringBuilder();
                    if (conChildSec.getGis() != null
                            && conChildSec.getGis().getRRefL() != null) {
                        for (final Integer remarkIndex : conChildSec.getGis().getRRefL()) {
                            // Joins remark texts with ", "; for example, remarks "Stairs" and
                            // "Lift" give "Stairs, Lift".
                            if (walkText.length() > 0) {
                                walkText.append(", ");
                            }
                            walkText.append(common0.getRemL().get(remarkIndex).getTxtN());
                        }
                    }
                    // A missing route or a distance of 0 gives an empty string; a distance of 120
                    // gives "120".
                    final String distanceVal = conChildSec.getGis() == null
                            || conChildSec.getGis().getDist() == 0
                            ? ""
                            : conChildSec.getGis().getDist().toString();
                    // The casts hold because productOf only ever returns a JourneyProduct.
                    attributes.properties.add(new RestrictedProperty<>(new CodedNamedItem(((ProductIcon) ((JourneyProduct) childProduct).getIcon()).getShortName(), walkText.toString(), -1, "$WALK_TEXT", walkText.toString(), "$DIST", distanceVal)));

                } else {
                    attributes.properties.add(new RestrictedProperty<>(new CodedNamedItem(((ProductIcon) ((JourneyProduct) childProduct).getIcon()).getShortName(),
                            ((ProductIcon) ((JourneyProduct) childProduct).getIcon()).fallbackName, -1)));

                }
            }
        }

        if (section.getGis() != null
                && section.getGis().getRRefL() != null)
            for (final Integer s : section.getGis().getRRefL()) {
                // Each route remark becomes an attribute with its text and priority; the icon
                // resource is used only when the icon resolves and the section is not a DEVIATION,
                // otherwise "".
                final HCIIcon icon = HciUtils.getListItemOrNull(common0.getIcoL(), common0.getRemL().get(s).getIcoX());
                attributes.properties.add(new RestrictedProperty<>(new CodedNamedItem(getType() != TalnolorDataTypes.IVGisType.DEVIATION && icon != null
                        ? icon.getRes()
                        : "", common0.getRemL().get(s).getTxtN(), common0.getRemL().get(s).getPrio())));
            }
        if (section.getGis() != null) {
            final GisRouteParser routeParser = new GisRouteParser();
            // Traffic parts, geometry and product all come from the same GIS route; a non-null
            // result here makes isLoading true, which skips the child-section geometry below.
            trafficMessages = routeParser.buildSegments(section.getGis().getSegL(), common0);
            result = routeParser.buildRouteGeometry(common0, section.getGis());
            product = productOf(common0, section.getGis());

            final List<Message2> routeMessages = new ArrayList<>();
            HciUtils.addHciMessages(routeMessages, routeParser.collectMessages(section.getGis()), common0, false, null);
            messages.addAll(routeMessages);
            // Called after the child and remark attributes are added, so the route attributes sit
            // at the end of the list, where setRouteAttributes expects them.
            setRouteAttributes(routeParser.buildRouteAttributes(section.getGis()));

            final LocationList buildPolylineGroup = this.buildGpsAdviceList(routeParser, common0, section.getGis());
            // locationList stays null when there is no advice list, so getAnchor returns null.
            if (buildPolylineGroup != null) {
                locationList = buildPolylineGroup;
            }
        }

        // Child-section geometry is built only when no GIS route result was set above.
        if (!isLoading() && section.getChildSecL().size() > 0) {
            result = new GisRouteParser().buildSectionsGeometry(common0,
                    section.getChildSecL());
        }
    }

    /**
     * Returns null when common is missing or the route has no messages. Otherwise it returns a
     * list of the locations of the route's TRAF messages, plus one result that holds all their
     * polylines, even if both end up empty.
     */
    private LocationList buildGpsAdviceList(final GisRouteParser routeParser,
                                           final HCICommon common0,
                                           final HCIGisRoute hciGisRoute) {
        if (common0 == null) {
            return null;
        }

        final List<HCIMessage> msgs = routeParser.collectMessages(hciGisRoute);
        if (msgs.isEmpty()) {
            return null;
        }

        final LocationResultMapper locResMapper = new LocationResultMapper();
        final Vector<Location> locList = new Vector<>();
        final JourneyResult.JourneyResultBuilder resultBuilder = new JourneyResult.JourneyResultBuilder();

        // find the all trfMsg
        for (final HCIMessage msg : msgs) {
            // Only traffic messages are used, and only those whose traffic entry resolves in
            // common.
            if (msg.getType() != HCIMessageType.TRAF) {
                continue;
            }
            final HCITrafficMessage trfMsg = HciUtils.getListItemOrNull(common0.getTrffMsgL(), msg.getTrfMsgX());
            if (trfMsg == null) {
                continue;
            }

            final HCILocation hciLoc = HciUtils.getListItemOrNull(common0.getLocL(), trfMsg.getLocX());
            if (hciLoc != null) {
                final Location loc = locResMapper.toLocation(hciLoc, common0);
                // The traffic message's own name overrides the mapped location name when present.
                if (trfMsg.getName() != null) {
                    loc.setName(trfMsg.getName());
                }
                locList.add(loc);
            }

            final HCIIcon icon = HciUtils.getListItemOrNull(common0.getIcoL(), trfMsg.getIcoX());
            // The icon background, when present, recolours every polyline section of this traffic
            // message; otherwise each section keeps a copy of its parsed style.
            final Integer badgeInt = icon != null
                    ? HciUtils.toArgb(icon.getBg())
                    : null;
            final JourneyResult polylineGroup = routeParser.buildPolylineGroup(common0, trfMsg.getPolyG());
            if (polylineGroup != null && !polylineGroup.getSectionList().isEmpty()) {
                for (final Section section : polylineGroup.getSectionList()) {
                    final LineStyleInfo sectionStyle = new LineStyleInfo(section.style);
                    if (badgeInt != null) {
                        sectionStyle.color = badgeInt;
                    }
                    resultBuilder.addSection(new Section(section.points, sectionStyle));
                }
            }
        }
        final JourneyResult allGpsInfos = resultBuilder.build();

        // create the result
        final LocationList adviceList = new LocationList(null);

        adviceList.locations = locList;
        adviceList.journeyResult = allGpsInfos;

        return adviceList;
    }

    /**
     * Returns null when the route is null or its product index does not resolve in common's
     * product list; otherwise it wraps the product in a JourneyProduct.
     */
    public static Product productOf(final HCICommon common,
                                    final HCIGisRoute hciGisRoute) {
        if (hciGisRoute == null) {
            return null;
        }

        final HCIProduct hciProduct = HciUtils.getListItemOrNull(common.getProdL(), hciGisRoute.getProdX());
        return hciProduct != null
                ? new JourneyProduct(hciProduct, common)
                : null;
    }

    @Override
    public boolean applyFilter(final boolean hts) {
        // True when a partial search context exists for the given direction flag.
        return HciUtils.getPartialSearchContext(section, hts) != null;
    }

    @Override
    public LocationList getAnchor() {
        return locationList;
    }

    @Override
    public String getCode() {
        return section.getGis() != null
                ? section.getGis().getCtx()
                : null;
    }

    @Override
    public int getDelayTime() {
        // Reads the value stored as NegAlt by setAltitudes' delay argument; -1 when there is no
        // route or no value.
        return section.getGis() != null
                && section.getGis().getNegAlt() != null
                ? section.getGis().getNegAlt()
                : -1;
    }

    @Override
    public int getDistance() {
        // A distance of 0 is reported as -1, the same as a missing route.
        return section.getGis() != null
                && section.getGis().getDist() != 0
                ? section.getGis().getDist()
                : -1;
    }

    @Override
    public LineDescriptor getDetailStyle() {
        // Uses the route's detail draw style; getOverviewStyle uses the summary draw style
        // instead.
        return section.getGis() != null
                ? buildLineStyle(section.getGis().getResLDrawStyleX(), section.getGis().getProdX())
                : new LineStyleData();
    }

    @Override
    public Stop getDepartureStop() {
        return JourneyStopData.fromConnectionDeparture(connection, common, sectionIndex);
    }

    @Override
    public int getIndex() {
        // Reads PosAlt, which setAltitudes fills from its platform argument.
        return section.getGis() != null
                && section.getGis().getPosAlt() != null
                ? section.getGis().getPosAlt()
                : -1;
    }

    @Override
    public LineInfo getIcon() {
        return product != null
                ? product.getIcon()
                : new ProductIcon(null, null);
    }

    @Override
    public Stop getArrivalStop() {
        return JourneyStopData.fromConnectionArrival(connection, common, sectionIndex);
    }

    @Override
    public String getLabel() {
        // Same value as getCode: the route's ctx, or null.
        return getCode();
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public ChangeRating getChangeRating() {
        return ChangeRating.NO_INFO;
    }

    @Override
    public Message2 getMessage(final int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public int getDuration() {
        if (section.getGis() != null && section.getGis().getDurR() != null) {
            // The DurR value is preferred over DurS; -1 when the route or both values are missing.
            return HciUtils.parseTimeToMinutes(section.getGis().getDurR());
        }
        if (section.getGis() != null && section.getGis().getDurS() != null) {
            return HciUtils.parseTimeToMinutes(section.getGis().getDurS());
        }
        return -1;
    }

    @Override
    public String getName() {
        return product != null
                ? product.getName()
                : null;
    }

    @Override
    public JourneyResult getResult() {
        return result;
    }

    @Override
    public int getSubIndex() {
        // Returns 0 for sections without a journey.
        return section.getJny() != null
                ? section.getJny().getChgDurR()
                : 0;
    }

    @Override
    public TalnolorDataTypes.IVGisType getType() {
        // Maps each known HCI section type to one IVGisType; any other type, including null,
        // yields UNKNOWN.
        if (section.getType() == HCIConSectionType.TRSF) {
            return TalnolorDataTypes.IVGisType.TRANSFER;
        }
        if (section.getType() == HCIConSectionType.WALK) {
            return TalnolorDataTypes.IVGisType.WALK;
        }
        if (section.getType() == HCIConSectionType.BIKE) {
            return TalnolorDataTypes.IVGisType.BIKE;
        }
        if (section.getType() == HCIConSectionType.KISS) {
            return TalnolorDataTypes.IVGisType.KISSRIDE;
        }
        if (section.getType() == HCIConSectionType.PARK) {
            return TalnolorDataTypes.IVGisType.PARKRIDE;
        }
        if (section.getType() == HCIConSectionType.TAXI) {
            return TalnolorDataTypes.IVGisType.TAXI;
        }
        if (section.getType() == HCIConSectionType.TETA) {
            return TalnolorDataTypes.IVGisType.TETA;
        }
        if (section.getType() == HCIConSectionType.DEVI) {
            return TalnolorDataTypes.IVGisType.DEVIATION;
        }
        if (section.getType() == HCIConSectionType.CHKI) {
            return TalnolorDataTypes.IVGisType.CHECKIN;
        }
        if (section.getType() == HCIConSectionType.CHKO) {
            return TalnolorDataTypes.IVGisType.CHECKOUT;
        }
        return TalnolorDataTypes.IVGisType.UNKNOWN;
    }

    @Override
    public int getTransferCount() {
        return section.getGis() != null
                && section.getGis().getMinAlt() != null
                ? section.getGis().getMinAlt()
                : -1;
    }

    @Override
    public boolean hasItems() {
        // True once trafficMessages is set, either by the constructor for a GIS section or by a
        // non-null setItems.
        return trafficMessages != null;
    }

    @Override
    public boolean isCancelled() {
        return section.getHide();
    }

    @Override
    public boolean isHidden() {
        // Hidden exactly when the route has a non-empty ctx, which getCode and getLabel return.
        return section.getGis() != null
                && !TextUtils.isEmpty(section.getGis().getCtx());
    }

    @Override
    public boolean isLoading() {
        // True whenever a result is present, whether set by the constructor or by setResult.
        return result != null;
    }

    @Override
    public boolean isMoving() {
        if (section.getGis() == null || section.getGis().getRRefL() == null) {
            return false;
        }
        final List<Integer> remList = section.getGis().getRRefL();
        for (int i = 0; i < remList.size(); i++) {
            final HCIRemark remark = common.getRemL().get(remList.get(i));
            // True only for a type A remark whose code is "indoor" in any letter case.
            if (remark.getType() == HCIRemarkType.A
                    && remark.getCode() != null
                    && "indoor".equals(remark.getCode().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public void loadData(final LoadTaskFactory factory,
                       final LoadDataCallback loadDataCallback) {
        // The task is created with a null first argument and executed at once; the section passes
        // itself so the task can update it.
        factory.createLoadTask(null, context, sectionIndex, this, loadDataCallback).execute();
    }

    public final LineDescriptor buildLineStyle(final Integer resLDrawStyleX,
                                               final Integer prodX) {
        // Both indexes are resolved in common's lists; unresolved entries are passed on as null.
        return new LineStyleData(common, HciUtils.getListItemOrNull(common.getLDrawStyleL(), resLDrawStyleX), HciUtils.getListItemOrNull(common.getProdL(), prodX));
    }

    public void setAltitudes(final int minTransfers,
                             final int maxTransfers,
                             final int platform,
                             final int delay) {
        // Without a GIS route nothing is stored and the alt getters keep returning -1.
        if (section.getGis() == null) {
            return;
        }
        // Storage mapping read back by the getters: MinAlt by getTransferCount, MaxAlt by
        // getPlatformIndex, PosAlt by getIndex, NegAlt by getDelayTime.
        section.getGis().setMinAlt(minTransfers);
        section.getGis().setMaxAlt(maxTransfers);
        section.getGis().setPosAlt(platform);
        section.getGis().setNegAlt(delay);
    }

    @Override
    public int getPlatformIndex() {
        return section.getGis() != null
                && section.getGis().getMaxAlt() != null
                ? section.getGis().getMaxAlt()
                : -1;
    }

    @Override
    public Vector<JourneyPart> getItems() {
        return trafficMessages;
    }

    @Override
    public LineDescriptor getOverviewStyle() {
        return section.getGis() != null
                ? buildLineStyle(section.getGis().getSumLDrawStyleX(), section.getGis().getProdX())
                : new LineStyleData();
    }

    @Override
    public void setItems(final Vector<JourneyPart> items) {
        this.trafficMessages = items;

    }

    @Override
    public void setResult(final JourneyResult result0) {
        this.result = result0;
    }

    @Override
    public String getPartialSearchContext(final boolean forward) {
        return HciUtils.getPartialSearchContext(section, forward);
    }

    @Override
    public List<? extends MessageHolder> getChildren() {
        final List<MessageHolder> children = new ArrayList<>();
        // Children are ordered arrival stop, then traffic parts, then departure stop; a new list
        // is built on each call.
        children.add(getArrivalStop());
        if (trafficMessages != null) {
            children.addAll(trafficMessages);
        }
        children.add(getDepartureStop());

        return children;
    }

    // Replaces the attributes appended by the previous call with the given ones.
    public void setRouteAttributes(final List<SectionAttribute> aList) {
        // Relies on the previous route attributes still being the last entries. For example, with
        // 7 attributes and attributeCount 3, the last three are removed before the new ones are
        // appended.
        for (int i = 0; i < attributeCount; i++) {
            attributes.properties.remove(attributes.size() - 1);
        }
        for (int i1 = 0; i1 < aList.size(); i1++) {
            attributes.add(aList.get(i1));
        }
        attributeCount = aList.size();
    }

}
