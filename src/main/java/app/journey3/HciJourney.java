/*
 * Wraps one service-model journey together with the shared common tables, resolving the journey's
 * index fields against lists held in common: the product at construction, draw styles, and image
 * URLs. Identity rests on the jid alone, so equals, hashCode, getHandle and reload all key on it.
 * The stop sequence lives in allStops. Callers set it directly, or load it through a task created
 * by the supplied factory. getFrequency builds one nested wrapper per frequency journey and gives
 * each an empty JourneyDetails.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFreq;
import de.talnolor.hci.model.HCIJourneySubscriptionState;
import de.talnolor.hci.model.HCIUrl;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.JourneyListener;
import app.dataloader.LoadTaskFactory;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.LineDescriptor;
import app.model.JourneyGroup;

public class HciJourney extends JourneyProduct implements Journey {

    public final HCIJourney journey;

    /**
     * Stays null until a caller assigns it. hasStopSequenceLoaded reports exactly that null check.
     */
    public JourneyProperties allStops;

    public HciJourney(HCIJourney hciJourney, HCICommon common) {
        // The product comes from common's product list at index prodX. It is resolved before the
        // superclass is built, so it is in place for later style lookups.
        super(HciUtils.getOrThrow(common.getProdL(), hciJourney.getProdX()), common);
        this.journey = hciJourney;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof HciJourney)) {
            return false;
        }

        HciJourney that = (HciJourney) obj;

        // With a null jid, equality holds only through the reference check above. Two distinct
        // wrappers without a jid never compare equal, which stays consistent with hashCode
        // returning 0 for them.
        if (journey.getJid() != null) {
            return journey.getJid().equals(that.journey.getJid());
        }

        return false;
    }

    @Override
    public JourneyProperties getAllStops() {
        return allStops;
    }

    @Override
    public String getDestination() {
        return journey.getDirTxt();
    }

    @Override
    public LineDescriptor getDetailStyle() {
        return toLineStyle(journey.getResLDrawStyleX());
    }

    @Override
    public JourneyList getFrequency() {
        HCIJourneyFreq freq = journey.getFreq();
        if (freq != null) {
            int minC = freq.getMinC();
            int maxC = freq.getMaxC();

            List<HCIJourney> hciL = freq.getJnyL();
            // Stays null when the frequency list is null or empty. JourneyGroup then receives null
            // rather than an empty list.
            ArrayList<Journey> journeyL = null;

            if (hciL != null && hciL.size() != 0) {
                journeyL = new ArrayList<>(hciL.size());

                HCIJourney hciJourney;
                HciJourney journey;

                for (int i = 0; i < hciL.size(); i++) {
                    hciJourney = hciL.get(i);
                    journey = new HciJourney(hciJourney, common);
                    // Each nested journey gets a JourneyDetails built with an empty list. As a
                    // result, hasStopSequenceLoaded is already true for it.
                    journey.allStops = new JourneyDetails(hciJourney, common, new ArrayList<>(), null, null);

                    journeyL.add(journey);
                }
            }

            return new JourneyGroup(minC, maxC, journeyL);
        }

        return null;
    }

    @Override
    public JourneyHandle getHandle() {
        return new StringJourneyHandle(journey.getJid());
    }

    @Override
    public List<String> getImageUrls() {
        List<String> data = new ArrayList<>();

        List<HCIUrl> urlL = common.getUrlL();

        for (Integer integer : journey.getImgUrlL()) {
            // Each entry of imgUrlL is an index into common's URL list. For example, entry 2
            // yields the third URL's string.
            data.add(urlL.get(integer).getUrl());
        }

        return data;
    }

    @Override
    public LineDescriptor getOverviewStyle() {
        return toLineStyle(journey.getSumLDrawStyleX());
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        }

        // Y is passed as the first GeoPoint argument and X as the second.
        return new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return TalnolorDataTypes.ProblemState.NOINFO;
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return allStops != null;
    }

    @Override
    public int hashCode() {
        return journey.getJid() != null ? journey.getJid().hashCode() : 0;
    }

    @Override
    public boolean isAllStopsAvailable() {
        return journey.getJid() != null && journey.getJid().length() > 0;
    }

    @Override
    public boolean isSubscribable() {
        // Any non-null subscription state other than N counts as subscribable.
        return journey.getSubscr() != null && !(journey.getSubscr() == HCIJourneySubscriptionState.N);
    }

    @Override
    public void loadStopSequence(LoadTaskFactory loadTasks, LoadDataCallback callback) {
        loadTasks.createJourneyTask(true, this, callback).execute();
    }

    public final LineDescriptor toLineStyle(Integer resLDrawStyleX) {
        // A null or negative index, or a missing style list, falls back to the no-argument
        // LineStyleData. For example, index -1 takes this fallback.
        if (resLDrawStyleX != null && resLDrawStyleX >= 0 && common.getLDrawStyleL() != null) {
            HCIDrawableLineStyle lineStyle = common.getLDrawStyleL().get(resLDrawStyleX);

            return new LineStyleData(common, lineStyle, product);
        }

        return new LineStyleData();
    }

    @Override
    public void reload(LoadTaskFactory loadTasks, JourneyListener callback) {
        // Reloads through a handle built from the same jid that getHandle wraps.
        loadTasks.createHandleTask(new StringJourneyHandle(journey.getJid()), callback).execute();
    }

    @Override
    public String getOrigin() {
        return null;
    }

}
