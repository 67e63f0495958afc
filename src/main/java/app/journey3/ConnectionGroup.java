/*
 * Groups scored connections from one connection group of a trip-search result into one sort group
 * per sort type. The constructor selects the group by index and then runs buildScores, which fills
 * two shared maps: connectionsById, holding one TalnolorConnection per connection reference, and
 * sortedScores, holding one ConnectionSortConfig per sort type. Each connection is wrapped with
 * its score in a ConnectionTime. Callers read the result through getItems and getId.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import android.util.SparseArray;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.hci.model.HCIConnectionScore;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;

import java.util.HashMap;
import java.util.Map;

import app.journey2.ConnectionSortGroup;
import app.journey2.ConnectionTime;
import app.model.ConnectionSortConfig;

public class ConnectionGroup implements app.journey2.ConnectionGroup {

    public HCIServiceResult_GenericTripSearch result;
    public HCIConnectionScoreGroup group;

    /**
     * Keyed by the connection's index in the search result's outConL, which is also the index
     * passed to the TalnolorConnection constructor.
     */
    public SparseArray<TalnolorConnection> connectionsById = new SparseArray<>();
    /**
     * Backed by a HashMap, so getItems returns the sort groups in no defined order.
     */
    public Map<TalnolorDataTypes.ConnectionSortType, ConnectionSortGroup> sortedScores;

    public ConnectionGroup(HCIServiceResult_GenericTripSearch outConGrpSetting, int index) {
        this.result = outConGrpSetting;

        // Missing settings, or an index at or past the end of conGrpL, raise
        // IllegalArgumentException before any state is built.
        if(this.result.getOutConGrpSettings() != null && this.result.getOutConGrpSettings().getConGrpL().size() > index) {
            this.group = this.result.getOutConGrpSettings().getConGrpL().get(index);
        } else {
            throw new IllegalArgumentException("Invalid group index: " + index);
        }

        // This map must exist before buildScores runs, because buildScores reads it and writes to
        // it.
        this.sortedScores = new HashMap<>();

        buildScores(this);
    }

    /**
     * Each scoring adds to the sort group for its type. A connection ref creates its
     * TalnolorConnection only once, so the object is shared across all scorings.
     */
    public final void buildScores(ConnectionGroup con) {
        for(HCIConnectionScoring ref : con.group.getConScoringL() ) {

            final TalnolorDataTypes.ConnectionSortType sortType = HciUtils.toSortType(ref.getType());

            // A scoring type that appeared earlier reuses the group already stored, so two
            // scorings of the same sort type add to one group.
            ConnectionSortConfig sortGroup = (ConnectionSortConfig) sortedScores.get(sortType);

            if(sortGroup == null) {
                sortGroup = new ConnectionSortConfig(sortType);
            }
            for(HCIConnectionScore csc : ref.getConScoreL())
            {
                long score = csc.getScore();
                for(int cr : csc.getConRefL()) {
                    if(con.connectionsById.get(cr) == null) {
                        con.connectionsById.put(cr, new TalnolorConnection(con.result, cr));
                    }
                    TalnolorConnection connection = con.connectionsById.get(cr);

                    ConnectionTime connectionTime = new ConnectionTime(connection, score);

                    // Entries are keyed by the connection's note (its checksum), not by its
                    // reference index.
                    sortGroup.connectionMap.put(connectionTime.connection.getNote(), connectionTime);
                }
            }
            // A group is stored only when it has at least one entry, so a scoring with no scores
            // or refs adds no sort type.
            if(sortGroup.connectionMap.size() > 0) {
                sortedScores.put(sortGroup.sortType, sortGroup);
            }

        }
    }

    @Override
    public Iterable<ConnectionSortGroup> getItems() {
        return sortedScores.values();
    }

    @Override
    public String getId() {
        return group.getGrpid();
    }


}
