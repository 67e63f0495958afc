package app.mapping;

import de.talnolor.data.MatchingJourney;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos;
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import app.config.BaseConfig;

import app.journey3.MatchedJourney;
import app.journey3.HciUtils;

import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.journey2.SectionAttribute;
import app.model.RestrictedProperty;

public class MatchingJourneyCollector {

	public List<MatchingJourney> collectMatchingJourneys(HCIResult result) {

		LinkedList sections = new LinkedList();
		
		List<HCIServiceResultFrame> svcResultL = result.getSvcResL();
		for ( HCIServiceResultFrame svcResF: svcResultL ) {
		
			List<HCIJourney> jnyL = null;
			HCICommon common = null;
			String fpBegin = null;
			String fpEnd = null;
			
			// Frames of any other type leave jnyL null and are skipped, as are frames without
			// common data.
			if (svcResF.getRes() instanceof HCIServiceResult_JourneyGeoPos)	{
				HCIServiceResult_JourneyGeoPos	res = (HCIServiceResult_JourneyGeoPos)	svcResF.getRes();
				jnyL = res.getJnyL();
				common = res.getCommon();
				fpBegin = res.getFpB();
				fpEnd = res.getFpE();
			}
			else if (svcResF.getRes() instanceof HCIServiceResult_JourneyMatch)	{
				HCIServiceResult_JourneyMatch	res = (HCIServiceResult_JourneyMatch)	svcResF.getRes();
				jnyL = res.getJnyL();
				common = res.getCommon();
				fpBegin = res.getFpB();
				fpEnd = res.getFpE();
			}
			
			if ( jnyL != null &&  common != null) {
				
				for ( HCIJourney jny : jnyL )	{

					PropertyList<SectionAttribute> addInfoRestricted = null;
					
					// The flag defaults to false, so without configuration no remarks are
					// attached.
					if(BaseConfig.instance.getBoolean("INFOTEXTS_FOR_TRAINS", false))
					{
						// Es werden nur Bemerkungen vom Typ 'I' übernommen.
						List<HCIJourneyRemark>	remL = jny.getRemL();
						
						if ( remL != null && !remL.isEmpty() ) {
							addInfoRestricted = null;
							for ( HCIJourneyRemark remHci : remL ) {
								
								HCIRemark rem = HciUtils.getOrThrow(common.getRemL(),remHci.getRemX());
								
								if ( rem.getType() == HCIRemarkType.I ) {
									// The list is created only when the first type-I remark
									// appears, so a journey without one keeps null rather than an
									// empty list.
									if (addInfoRestricted == null)
										addInfoRestricted = new PropertyList<SectionAttribute>();
									
									// Each remark becomes a coded item of code, text and priority
									// with an empty string array.
									CodedNamedItem addInfo = new CodedNamedItem(rem.getCode(),rem.getTxtN(),rem.getPrio(),new String[0]);
									RestrictedProperty rp = new RestrictedProperty(addInfo, null);
									addInfoRestricted.properties.add(rp);
								}
							}
						}
					}

					MatchedJourney	section = new MatchedJourney(jny,common,fpBegin,fpEnd,addInfoRestricted);
					sections.add(section);
				}
			}
		}

		// Sorts by ascending distance. Collections.sort is stable, so journeys with equal distance
		// keep their frame and list order.
		Collections.sort(sections, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				MatchingJourney	j0 = (MatchingJourney) arg0;
				MatchingJourney j1 = (MatchingJourney) arg1;
				return j0.getDistance()-j1.getDistance();
			}
		});
		
		return sections;
	}
	
}
