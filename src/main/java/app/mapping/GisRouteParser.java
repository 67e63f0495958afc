/*
 * Turns a routing service result into app-level route data: geometry, attribute items, walking
 * segments and messages. Several entry points take the whole HCIResult and follow the path first
 * service frame, first connection, first section. Most of these calls return null on failure
 * instead of throwing. Geometry flows from a polyline group through buildPolylineGroup, which
 * resolves each polyline index against the shared common tables and decodes it with
 * decodePolyline; view alternatives go to GraphConverter. When the route has no usable geometry,
 * extractRouteGeometry falls back to the child sections. The class holds no state, so its methods
 * can be called in any order.
 */
package app.mapping;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIPolyPointLocationRef;
import de.talnolor.hci.model.HCIPolyline;
import de.talnolor.hci.model.HCIPolylineGroup;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.journey2.AttributeGroup;
import app.journey2.Message2;
import app.journey2.JourneyPart;
import app.journey2.JourneyResult;
import app.journey2.JourneyResult.JourneyResultBuilder;
import app.journey2.Section;
import app.journey2.SectionAttribute;

import app.journey3.HciUtils;
import app.journey3.LineStyleData;
import app.journey3.RouteSegment;

import app.model.CodedNamedItem;

public class GisRouteParser {

    /**
     * A frame of another result type, an empty list or a null anywhere on the path is caught and
     * yields null instead of an exception.
     */
    public final HCIGisRoute findGisRoute(HCIResult hciResult) {
        HCIGisRoute route;
        try {
            route = ((HCIServiceResult_GisRoute) hciResult
                    .getSvcResL().get(0).getRes()).getConL().get(0).getSecL().get(0)
                    .getGis();
        } catch (Throwable e) {
            route = null;
        }
        return route;
    }

    /**
     * Adds one coded item per duration field that is set, plus one for the arrival zone when its
     * id is non-empty, so at most four items. A null route, or a route with none of these fields,
     * gives an empty list and never null. Each duration item passes its code string twice together
     * with the raw value.
     */
    public List<SectionAttribute> buildRouteAttributes(HCIGisRoute route) {

        List<SectionAttribute> routeAttributes = new ArrayList<SectionAttribute>();

        if (route == null)
            return routeAttributes;

        if (route.getDurW2C() != null) {
            routeAttributes.add(new CodedNamedItem("$DUR_W2C", "", 0, "$DUR_W2C", route.getDurW2C()));
        }

        if (route.getDurST() != null) {
            routeAttributes.add(new CodedNamedItem("$DUR_ST", "", 0, "$DUR_ST", route.getDurST()));
        }

        if (route.getDurW2D() != null) {
            routeAttributes.add(new CodedNamedItem("$DUR_W2D", "", 0, "$DUR_W2D", route.getDurW2D()));
        }

        // The zone item is chosen on a non-empty id, but it carries the zone URL and name rather
        // than the id.
        if (route.getAZId() != null && route.getAZId().length() > 0) {
            routeAttributes.add(new CodedNamedItem("$ZONE_ARR", "", 0, "$ZONE_ARR", route.getAZUrl(), route.getAZName()));
        }

        return routeAttributes;
    }

   /**
    * Returns null for a null route or when the polyline group fails to build. A route that merely
    * lacks a polyline group gets an empty built result, so callers can tell no route apart from a
    * route without shape.
    */
   public JourneyResult buildRouteGeometry(HCICommon common, HCIGisRoute route) {
        JourneyResult routeGeometry;
        if (route != null) {

            if (route.getPolyG() != null) {
                routeGeometry = buildPolylineGroup(common, route.getPolyG());
            } else {
				routeGeometry = new JourneyResultBuilder().build();
            }
            
            // The two route flags are copied only onto a built result; a failed group build stays
            // null.
            if (routeGeometry != null) {
                routeGeometry.partial = route.getGetDescr();
                routeGeometry.incomplete = route.getGetPoly();
            }
        } else {
            routeGeometry = null;
        }
        return routeGeometry;
    }

    public JourneyResult buildJourneyGeometry(HCICommon common, HCIJourney journey) {
        JourneyResult journeyGeometry;
        // Null whenever the journey or its polyline group is missing; otherwise the result is
        // whatever buildPolylineGroup returns, which can also be null.
        if (journey == null || journey.getPolyG() == null) {
            journeyGeometry = null;
        } else {
        	journeyGeometry = buildPolylineGroup(common, journey.getPolyG());
        }
        return journeyGeometry;
    }

    /**
     * Baut das Ergebnis aus einer Polyline-Gruppe samt Ansichtsalternativen
     */
    public final JourneyResult buildPolylineGroup(HCICommon common, HCIPolylineGroup polyGroup) {
    	
    	// Any exception, for example a polyline index beyond the common table, discards the whole
    	// group and returns null rather than a partial result. Polylines that decode to null are
    	// skipped, so the result may hold fewer sections than indexes.
    	JourneyResult result;
    	List<AttributeGroup> attributeGroupL;
    	
        try {
			JourneyResultBuilder builder = new JourneyResultBuilder();
			List<Integer> polyRefs = polyGroup.getPolyXL();

            for (Integer polyRef : polyRefs) {
                HCIPolyline polyline = common.getPolyL().get(polyRef.intValue());
                Section section = decodePolyline(common, polyline);
                if (null != section)
                    builder.addSection(section);
            }
            
       		// View alternatives are converted after the sections; GraphConverter returns an empty
       		// list when common is null.
       		attributeGroupL = GraphConverter.convertGraphNodes(polyGroup.getViewAlternatives(), common);
			builder.parts = attributeGroupL;
			
			result = builder.build();
        }
        catch (Exception e) {
        	result = null;
        }
        return result;
    }

    /**
     * All-or-nothing: a null or empty list, or any section whose route lacks a non-empty polyline
     * group, returns null. Sections are added in list order, and each section's polylines in index
     * order.
     */
    public JourneyResult buildSectionsGeometry(HCICommon common, List<HCIConSection> sections) {
        if (sections == null || sections.size() == 0)
            return null;

        JourneyResultBuilder builder = new JourneyResultBuilder();

        for (HCIConSection section : sections) {
            if (section.getGis() == null || section.getGis().getPolyG() == null
                    || section.getGis().getPolyG().getPolyXL().isEmpty())
                return null;

            HCIPolylineGroup polylineGroup = section.getGis().getPolyG();
            for (Integer j : polylineGroup.getPolyXL()) {
                builder.addSection(decodePolyline(common, common.getPolyL().get(j.intValue())));
            }
        }

        return builder.build();

    }

    /**
     * Prefers the route's own geometry. Because buildRouteGeometry returns an empty result when
     * only the polyline group is missing, the child-section fallback runs only when no route was
     * found or its group failed to build. Any failure, including a result of another type, returns
     * null.
     */
    public JourneyResult extractRouteGeometry(HCIResult result) {
        HCIGisRoute route;

        try {
            HCIServiceResult_GisRoute route2 = (HCIServiceResult_GisRoute) result
                    .getSvcResL().get(0).getRes();

            route = findGisRoute(result);

            JourneyResult geometry = buildRouteGeometry(route2.getCommon(), route);
            if (geometry != null) {
                return geometry;
            }

            HCIConSection con = route2.getConL().get(0).getSecL().get(0);
            return buildSectionsGeometry(route2.getCommon(), con.getChildSecL());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null for a null polyline or one without encoded coordinates. It also returns null
     * for any failure while decoding, such as a string that ends in the middle of a value or a
     * missing location-reference list.
     */
    public final Section decodePolyline(HCICommon common, HCIPolyline requestedPoly) {
        try {
            if (requestedPoly != null && requestedPoly.getCrdEncYX() != null) {

                // The draw style is looked up by index and may be null when the index does not
                // resolve.
                HCIDrawableLineStyle dpls = HciUtils.getListItemOrNull(common.getLDrawStyleL(),
                        requestedPoly.getLDrawStyleX());
                LineStyleData ls = new LineStyleData(common, dpls,null);

                // Decode coordinates:
                String coordStr = requestedPoly.getCrdEncYX();
                ArrayList<GeoPoint> coords;

                // Decoding Google encoded polyline coordinates
                if (coordStr == null || coordStr.equals("")) {
                    coords = null;
                } else {
                    // dLat and dLng are running sums: each encoded pair is a delta from the
                    // previous point, so only the first point is absolute.
                    int iStr = 0;
                    int dLat = 0, dLng = 0;

                    coords = new ArrayList<GeoPoint>();
                    while (iStr < coordStr.length()) {
                        int b = 0, shift, result;

                        // Latitude
                        for (shift = result = 0; shift == 0
                                || b >= 32; shift += 5) {
                            b = coordStr.charAt(iStr++) - 63;
                            result |= (b & 0x1f) << shift;
                        }
                        // The lowest bit carries the sign: a result of 4 gives +2, and a result of
                        // 3 gives ~1, which is -2.
                        dLat += ((result & 0x1) == 0) ? (result >> 1)
                                : ~(result >> 1);

                        // Longitude
                        for (shift = result = 0; shift == 0
                                || b >= 32; shift += 5) {
                            b = coordStr.charAt(iStr++) - 63;
                            result |= (b & 0x1f) << shift;
                        }
                        dLng += ((result & 0x1) == 0) ? (result >> 1)
                                : ~(result >> 1);

                        // The decoded sums are multiplied by 10 before being stored as integer
                        // GeoPoint values.
                        int iLat = dLat * 10;
                        int iLon = dLng * 10;

                        coords.add(new GeoPoint(iLat, iLon));
                    }
                }

                // Decode location references
                List<HCIPolyPointLocationRef> locRefs = requestedPoly.getPpLocRefL();

                // Locations are keyed by the index of the coordinate they belong to. References
                // without that index are dropped, and a repeated index keeps the last location.
                Map<Integer, Location> locations = new HashMap<Integer, Location>();

                LocationResultMapper locMapper = new LocationResultMapper();
                for (HCIPolyPointLocationRef hciPolyPointLocationRef : locRefs) {
                    de.talnolor.hci.model.HCILocation hciLoc = HciUtils.getListItemOrNull(common.getLocL(),
                            hciPolyPointLocationRef.getLocX());
                    Location loc = locMapper.toLocation(hciLoc, common);

                    if (hciPolyPointLocationRef.getPpIdx() != null) {
                        locations.put(hciPolyPointLocationRef.getPpIdx(), loc);
                    }
                }

                Section result = new Section(coords, ls);
                result.locations = locations;

                return result;
            } else
                return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The route must be non-null. Route-level messages come first, then each segment's messages in
     * segment order. The raw list holds whatever element type the model returns.
     */
    public final List collectMessages(HCIGisRoute route) {
        List resultList = new ArrayList();
        if (route.getMsgL() != null)
            resultList.addAll(route.getMsgL());

        List<HCIGisRouteSegment> segments;
        if ((segments = route.getSegL()) != null)
            for (int i = 0; i < segments.size(); i++)
                resultList.addAll(segments.get(i).getMsgL());

        return resultList;

    }

    /**
     * Returns null when the section has no segment list, when buildSegments returns null, or when
     * anything on the path to the first section fails.
     */
    public Vector<JourneyPart> extractSegments(HCIResult hciResult) {

        Vector<JourneyPart> segments;

        try {
            HCIServiceResult_GisRoute res = (HCIServiceResult_GisRoute) hciResult
                    .getSvcResL().get(0).getRes();
            HCIConSection con = res.getConL().get(0).getSecL().get(0);

            if (con.getGis().getSegL() != null) {
                segments = buildSegments(con.getGis().getSegL(), res.getCommon());
            } else {
                segments = null;
            }
        } catch (Throwable e) {
            segments = null;
        }
        return segments;

    }

    /**
     * Builds one RouteSegment per model segment, in the same order. A null or empty input, or a
     * constructor failure for any segment, gives null instead of a partial list.
     */
    public Vector<JourneyPart> buildSegments(List<HCIGisRouteSegment> gisSegments, HCICommon common) {
        try {
            if (gisSegments != null && gisSegments.size() > 0) {
                Vector<JourneyPart> segments = new Vector<JourneyPart>();
                for (HCIGisRouteSegment sect : gisSegments) {
                    segments.addElement(new RouteSegment(sect, common));
                }
                return segments;
            } else
                return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Null means no route was found. Otherwise the result is a list, possibly empty, of the
     * route's and segments' messages converted against the common tables.
     */
    public List<Message2> buildRouteMessages(HCIResult hciResult) {
        HCIGisRoute route = findGisRoute(hciResult);

        if (route != null) {
            HCICommon common;
            // The common tables are read again from the frame; if that fails, the conversion still
            // runs with a null common.
            try {
                common = ((HCIServiceResult_GisRoute) hciResult.getSvcResL().get(0)
                        .getRes()).getCommon();
            } catch (Throwable e) {
                common = null;
            }

            List<Message2> outMessages = new ArrayList<Message2>();
            HciUtils.addHciMessages(outMessages, collectMessages(route), common, false, null);
            return outMessages;
        } else {
            return null;
        }

    }
}
