/*
 * One section of a journey: its display styles, index and sub-index, platform and delay,
 * attributes, and its RequestItem stops, duration and distance. MasterConnection copies this
 * section's stops, duration and distance and forwards message reads to it.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import app.route.RequestItem;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

public interface JourneySection extends MessageHolder, JourneyLoader, RequestItem  {

    int getPlatformIndex();
    int getDelayTime();
    LineInfo getIcon();
    LineDescriptor getOverviewStyle();
    LineDescriptor getDetailStyle();

    int getIndex();
    int getSubIndex();
    String getName();

    JourneyPropertyList<SectionAttribute> getAttributes();


    boolean applyFilter(boolean asOriginal);

    @Override
    Stop getArrivalStop();

    @Override
    int getDistance();

    @Override
    int getDuration();

    @Override
    Stop getDepartureStop();

    TalnolorDataTypes.ChangeRating getChangeRating();

    int getTransferCount();


    /**
     * Unlike Connection.isSubscribable, this answers a plain boolean.
     */
    boolean isSubscribable();

}
