/*
 * Via, change-time, filter and output setters that RequestOptionsBuilder writes; the
 * partial-search, search-on-trip and trip-search request classes implement it so one builder fills
 * each of them. Filter lists are read through the getters, extended, then written back through the
 * setters.
 */
package app.tripsearch;

import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;

import java.util.List;

public interface TripRequestOptions {

    List<HCIJourneyFilter> getJnyFltrL();

    void setJnyFltrL(List<HCIJourneyFilter> value);

    List<HCIGisFilter> getGisFltrL();

    void setGisFltrL(List<HCIGisFilter> value);

    void setMinChgTime(Integer value);

    void setSupplChgTime(Integer value);

    void setExtChgTime(Integer value);

    void setEconomic(Boolean value);

    void setMaxChg(Integer value);

    void setTrfReq(HCITariffRequest value);

    void setViaLocL(List<HCIViaLocation> value);

    void setAntiViaLocL(List<HCIAntiViaLocation> value);

    void setGetTariff(Boolean value);

    void setUshrp(Boolean value);

    void setGetPolyline(Boolean value);

    void setGetPasslist(Boolean value);

    void setGetEco(Boolean value);

}
