package app.model;

import java.io.Serializable;

import app.journey2.SotDetails;
import de.talnolor.data.TalnolorDataTypes;

/**
 * Where the traveller is during a search on trip: in a train between two stops, at a stop passed,
 * at a change stop or at the destination.
 */
public class SotInfo implements SotDetails, Serializable {

    private static final long serialVersionUID = 1L;

    public final TalnolorDataTypes.SotMode mode;
    public final String trainName;
    public final String previousStop;
    public final String currentStop;
    public final String nextStop;
    /**
     * identification of the platform at a change stop
     */
    public final String platform;

    public SotInfo(TalnolorDataTypes.SotMode mode, String trainName, String previousStop, String currentStop,
                   String nextStop, String platform) {
        this.mode = mode;
        this.trainName = trainName;
        this.previousStop = previousStop;
        this.currentStop = currentStop;
        this.nextStop = nextStop;
        this.platform = platform;
    }

    @Override
    public TalnolorDataTypes.SotMode getSotMode() {
        return mode;
    }

    /**
     * @return the next stop of the train
     */
    @Override
    public String getCode() {
        return nextStop;
    }

    /**
     * @return the stop the traveller is at
     */
    @Override
    public String getUrl() {
        return currentStop;
    }

    /**
     * @return the platform at the change stop
     */
    @Override
    public String getTitle() {
        return platform;
    }

    /**
     * @return the stop the train passed last
     */
    @Override
    public String getText() {
        return previousStop;
    }

    /**
     * @return the name of the train the traveller is in
     */
    @Override
    public String getSubtitle() {
        return trainName;
    }
}
