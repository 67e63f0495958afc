/*
 * Builds a board result from the first service frame of an HCIResult, exposing its global
 * messages, its journeys and each journey's board stop. When that frame's result is null, the
 * lists stay empty, size is 0 and the direction falls back to the location item's departure flag.
 */
package app.journey3;

import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;
import de.talnolor.hci.model.HCIWellaLinType;

import java.util.ArrayList;
import java.util.List;

import app.journey2.DateTime;
import app.journey2.ItemGroup;
import app.journey2.JourneyWithStops;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.SectionList;
import app.search.LocationItem;

public class WellaLinResult implements SectionList, ItemGroup {
    public final LocationItem location;
    public final HCIResult result;
    public final List<Message2> messages = new ArrayList<>();
    public final List<JourneyWithStops> journeys = new ArrayList<>();
    public final HCIServiceResult_WellaLin wellaLin;

    public WellaLinResult(LocationItem location, HCIResult result) {
        this.location = location;
        this.result = result;
        // Only frame 0 is read. When that frame's result is null, wellaLin is null, and the other
        // methods check for that.
        wellaLin = (HCIServiceResult_WellaLin) result.getSvcResL().get(0).getRes();
        if (wellaLin != null) {
            // Global messages are added with the flag set to true, while the stop and product
            // messages are built with false.
            HciUtils.addHciMessages(messages, wellaLin.getGlobMsgL(), wellaLin.getCommon(), true, null);
            // Each journey takes its direction from isLoaded(), which reads wellaLin. This is
            // why wellaLin has to be assigned before this loop runs.
            for (int i = 0; i < wellaLin.getJnyL().size(); i++) {
                journeys.add(new WellaLinJourney(result, 0, i, isLoaded()));
            }
        }

    }

    @Override
    public JourneyWithStops get(int index) {
        return journeys.get(index);
    }

    @Override
    public Message2 getMessage(int idx) {
        return messages.get(idx);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public DateTime getLocations() {
        return null;
    }

    @Override
    public LocationItem getFilter() {
        return location;
    }

    @Override
    public RequestError getRequest() {
        // Errors are also taken from frame 0 and paired with the whole result.
        return HciUtils.toRequestError(result, result.getSvcResL().get(0).getErr());
    }

    @Override
    public boolean isEmpty() {
        // Always false, even when size() is 0.
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (wellaLin != null) {
            return wellaLin.getType() == HCIWellaLinType.DEP;
        }
        // Without a WellaLin result, the direction comes from the location item's departureFlag.
        return location.departureFlag;
    }

    @Override
    public List<? extends MessageHolder> getChildren() {
        ArrayList list = new ArrayList();
        // Each child is a journey's end stop, the JourneyStopImpl built with that journey, in
        // journey order.
        for (int i=0;i<size();i++) {
            list.add(get(i).getEndStop());
        }
        return list;
    }

    @Override
    public int size() {
        return wellaLin != null ? wellaLin.getJnyL().size() : 0;
    }
}
