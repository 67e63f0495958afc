/*
 * Collects the connections, groups, messages and scroll contexts of a trip search as responses
 * arrive. The constructor feeds its first response through addResults, which walks each service
 * frame in turn. Trip search frames add deduplicated connections, merge connection groups by ID
 * and append global messages; reconstruction frames add one connection and mark the result as
 * reconstructed; other frames are skipped. After every call the inherited connection list is
 * re-sorted, and a reconstructed result counts as neither sorted nor complete.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.ConnectionGroupSource;
import app.journey2.ConnectionSortGroup;
import app.journey2.ConnectionTime;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.ItemGroup;
import app.journey2.MessageHolder;
import app.journey2.SotDetails;
import app.model.ConnectionResult;

public class TripSearchResult extends ConnectionResult implements ItemGroup, ConnectionGroupSource {
    /**
     * Holds trip search results in arrival order when they are added as complete. The first one
     * gives the backward scroll context and the last one the forward context.
     */
    public List<HCIServiceResult_GenericTripSearch> searchResults;
    /**
     * Holds only the response given to the constructor. Later responses passed to addResults are
     * not stored here, so getTariffInfo and getRequest read this one.
     */
    public HCIResult result;
    /**
     * Set by any reconstruction frame and never cleared afterwards.
     */
    public boolean reconstructed;
    /**
     * Overwritten by every frame, skipped ones included, so it holds the error of the last frame
     * processed.
     */
    public HCIServiceError error = HCIServiceError.OK;
    public List<ConnectionGroup> connectionGroups;

    public TripSearchResult(TripRequest request, HCIResult result) {
        super(request);
        loaded = false;
        this.result = result;
        reconstructed = false;
        searchResults = new LinkedList<>();
        connectionGroups = new ArrayList<>();
        // Both flags are true, so the first response adds its groups and counts toward the scroll
        // contexts; connections is the list inherited from ConnectionResult.
        addResults(result, true, true, connections);
    }

    @Override
    public List<? extends MessageHolder> getChildren() {
        return connections;
    }

    @Override
    public boolean isSorted() {
        return getScrollContext(false) != null && !reconstructed;
    }

    @Override
    public boolean isExpanded(Connection con) {
        int ix = ConnectionUtils.indexOfConnection(connections, con);
        if (ix >= 0) {
            Connection c = connections.get(ix);
            // The MASTERCON-0 connection is never reported as expanded.
            if ("MASTERCON-0".equals(c.getId())) {
                return false;
            }
        }
        boolean b = super.isExpanded(con);
        // When expanded, every group entry whose connection has the same note as con is repointed
        // to con, so the sort groups hold the same object as the list.
        if (b) {
            // update links
            for (ConnectionGroup group : connectionGroups) {
                for (ConnectionSortGroup g : group.sortedScores.values()) {
                    for (ConnectionTime e : g.getEntries()) {
                        if (e.connection.getNote().equals(con.getNote())) {
                            e.connection = con;
                        }
                    }
                }
            }
        }
        return b;
    }



    @Override
    public SotDetails getTariffInfo() {
        HCIServiceResult_SearchOnTrip sot = null;
        // Only the first frame of the constructor's response is checked; when it is not a
        // search-on-trip result, both arguments passed on are null.
        HCIServiceResult serviceResult = result.getSvcResL().get(0).getRes();
        if (serviceResult instanceof HCIServiceResult_SearchOnTrip) {
            sot = (HCIServiceResult_SearchOnTrip) serviceResult;
        }
        return HciUtils.toSotContext(sot != null ? sot.getCommon() : null,
                sot != null ? sot.getSotCtxt() : null);
    }


    @Override
    public Iterable<app.journey2.ConnectionGroup> getGroups() {
        // Returns a copy, so callers cannot change the group list, and a null list yields an empty
        // iterable.
        return connectionGroups != null ? new ArrayList<>(connectionGroups) : Collections.emptyList();
    }

    /**
     * Returns true when at least one frame held a trip search or reconstruction result, and false
     * for a null response. destList receives the connections; the constructor passes the inherited
     * list.
     */
    public final boolean addResults(HCIResult res, boolean isComplete, boolean addGroups, List<Connection> destList) {
        boolean valid = false;
        // process results

        if (res == null) {
            // A null response returns before the sort at the end.
            return false;
        }
        if (res.getSvcResL().size() > 0) {
            valid = false;
            for (HCIServiceResultFrame frame : res.getSvcResL()) {
                error = frame.getErr();

                // process connections
                if (frame.getRes() instanceof HCIServiceResult_GenericTripSearch) {
                    HCIServiceResult_GenericTripSearch result = (HCIServiceResult_GenericTripSearch) frame
                            .getRes();
                    HCISOTContext ctx = result.getSotCtxt();
                    if (ctx != null) {
                        // Each frame with a context replaces dateInfo, so the last such frame sets
                        // the calculation date and time.
                        dateInfo = DateTime.fromHourMinute(HciUtils.parseDate(ctx.getCalcDate()).toDayCount(),
                                HciUtils.parseTimeToMinutes(ctx.getCalcTime()));
                    }

                    // group settings
                    if (addGroups && result.getOutConGrpSettings() != null) {
                        // group settings available
                        List<HCIConnectionScoreGroup> groups = result.getOutConGrpSettings().getConGrpL();

                        for (int gx = 0; gx < groups.size(); gx++) {
                            // Groups are keyed by getId(). An unseen ID is appended, and a known
                            // one has its scores rebuilt from the new group, so added pages do not
                            // duplicate groups.
                            ConnectionGroup group = new ConnectionGroup(result, gx);

                            // lookup existing group
                            ConnectionGroup cg = null;
                            String id = group.getId();
                            for (ConnectionGroup g : connectionGroups) {
                                //Is the record in the list?
                                if (g.getId().equals(id)) {
                                    cg = g;
                                    break;
                                }
                            }
                            if (cg == null) {
                                // group does not exist -> create
                                connectionGroups.add(group);
                            } else {
                                // group exists -> process
                                cg.buildScores(group);
                            }
                        }
                    }

                    // Only complete results count toward the scroll contexts.
                    if (isComplete) {
                        searchResults.add(result);
                    }
                    for (int coni = 0; coni < result.getOutConL().size(); coni++) {
                        TalnolorConnection row = new TalnolorConnection(result, coni);
                        //Is this connection present?
                        int ix = ConnectionUtils.indexOfConnection(destList, row);
                        // A connection already in the list is kept, unless the new one has ID
                        // MASTERCON-0. That one takes the old one's place at the same index, so
                        // the order stays as it was.
                        if (ix == -1) {
                            //Not Present add it:
                            destList.add(row);
                        } else {
                            // An existing connection is only replaced by the "MASTERCON-0" one:
                            if ("MASTERCON-0".equals(row.getId())) {
                                //It is present
                                destList.remove(ix);
                                destList.add(ix, row);
                            }
                        }
                    }
                    HCICommon common = result.getCommon();
                    // Both the outward and the return global messages go into the inherited
                    // messages list.
                    HciUtils.addHciMessages(messages, result.getOutGlobMsgL(), common, true, null);
                    HciUtils.addHciMessages(messages, result.getRetGlobMsgL(), common, true, null);
                } else if (frame.getRes() instanceof HCIServiceResult_Reconstruction) {
                    reconstructed = true;
                    HCIServiceResult_Reconstruction result = (HCIServiceResult_Reconstruction) frame
                            .getRes();

                    HCISOTContext ctx = result.getSotCtxt();
                    if (ctx != null) {
                        dateInfo = DateTime.fromHourMinute(HciUtils.parseDate(ctx.getCalcDate()).toDayCount(),
                                HciUtils.parseTimeToMinutes(ctx.getCalcTime()));
                    }
                    // A reconstruction adds its single connection without the duplicate check used
                    // for trip search rows.
                    destList.add(new TalnolorConnection(result));
                } else {
                    // nop
                    continue;
                }
                // Reached only for the two handled frame types, since other frames continue above.
                valid = true;
            }
        }
        // Sorting runs after every non-null call, even when no frame was valid.
        sortBy(TalnolorDataTypes.ConnectionSortType.TIME_AUTO);
        return valid;
    }

    @Override
    public RequestError getRequest() {
        return HciUtils.toRequestError(result, error);
    }

    @Override
    public boolean isComplete() {
        // Complete means a forward context exists and the result was not reconstructed; isSorted
        // makes the same test with the backward context.
        return getScrollContext(true) != null && !reconstructed;
    }



    public String getScrollContext(boolean forward) {
        int count = searchResults.size();
        // With no stored results there is no context in either direction.
        if (count == 0) {
            return null;
        }
        if (forward) {
            return searchResults.get(count - 1).getOutCtxScrF();
        }
        else {
            return searchResults.get(0).getOutCtxScrB();
        }
    }
}
