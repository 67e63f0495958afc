/*
 * Performs one station board request on a background thread for a LocalSearchService. It builds an
 * HCI request from the parent's request, sends it, optionally applies revised locations from the
 * reply, and stores a WellaLinResult as the parent's result. The parent's recordMode and searchId
 * control whether the exchange is recorded. Outcomes go to a SearchTaskListener created for each
 * task, so an incremental task reports more results and a plain one reports fresh results, while
 * failures become a RequestError.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;

import app.config.BaseConfig;
import app.config3.JourneyRequestBuilder;
import app.core.TaskWorker;
import app.dataloader.UrlBuilder;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import history3.LocationMerger;
import app.journey2.DateTime;
import app.journey2.RevitalisationInfo;
import app.journey2.SectionList;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.journey3.WellaLinResult;
import app.mapping.LocationResultMapper;
import app.request.LoadingTask;
import app.request.RequestParams;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_WellaLin;
import de.talnolor.hci.model.HCIWellaLinType;
import de.talnolor.net.hci.HciRecorder;
import de.talnolor.utils.AppUtils;

import hci.HciCommunicator;
import hci.HciConfig;
import hci.HciRequests;

import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class WellaLinTask extends LoadingTask
{

	public final LocalSearchService parent;
	public final SearchService.SearchTaskListener listener;

	public WellaLinTask(LocalSearchService parent, Context context, boolean incremental)
	{
		super(context);

		this.parent = parent;
		// Created from the parent, so the relay notifies the parent's listeners and takes the
		// parent's lock.
		listener = parent.new SearchTaskListener(incremental);
	}

	@Override
	public Object doInBackground()
	{
		Context context = parent.context2;
		Resources res = context.getResources();

		String version = AppUtils.getHciVersion();
		String lang = res.getString(R.string.haf_config_language_key3);

		TaskWorker auth = HciRequests.createAuthConfig();
		StopTimeSettings req = HciRequests.createServiceConfig();
		TimeLabel client = HciRequests.createClientInfo(context);
		JourneyRequestBuilder jrb = new JourneyRequestBuilder(version, lang, auth, req, client, 6);

		LocationItem request = parent.request;
		DateTime requestTime = request.requestTime;
		HCIRequest payload = jrb.createBaseRequest();

		LinkedList<HCIServiceRequestFrame> svcReqL = new LinkedList<>();
		HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
		HCIRequestConfig cfg = jrb.createConfig();
		cfg.setRtMode(HciUtils.toHciRealtimeMode(request.realtimeMode));
		frame.setCfg(cfg);
		frame.setMeth(HCIServiceMethod.STATION_BOARD);
		HCIServiceRequest_WellaLin sr = new HCIServiceRequest_WellaLin();
		// With a journey set, a plain time is sent when only the side matching departureFlag is
		// given, or when neither side is; that side's time is used, or now. When the opposite side
		// is set, that time is sent as an arrival or departure time together with the journey
		// handle.
		if (request.journey != null)
		{
			DateTime time = null;
			if (request.departureFlag && request.getArrivalTime() == null)
			{
				if (request.getDepartureTime()!= null)
					time = request.getDepartureTime();
				else
					time = new DateTime();
			}
			else if (!request.departureFlag && request.getDepartureTime() == null)
			{
				if (request.getArrivalTime() != null)
					time = request.getArrivalTime();
				else
					time = new DateTime();
			}
			if (time != null)
			{
				sr.setDate(HciUtils.getHciDateFormat(time));
				sr.setTime(HciUtils.formatTimeDefault(time));
			}
			else if (request.departureFlag)
			{
				sr.setDate(HciUtils.getHciDateFormat(request.getArrivalTime()));
				// Example: a departure board with arrival time 10:05 sends the date of that time,
				// ATimeS 10:05 and the handle from getHandleData as jid.
				sr.setATimeS(HciUtils.formatTimeDefault(request.getArrivalTime()));
				sr.setJid(request.getHandleData());
			}
			else
			{
				sr.setDate(HciUtils.getHciDateFormat(request.getDepartureTime()));
				sr.setDTimeS(HciUtils.formatTimeDefault(request.getDepartureTime()));
				sr.setJid(request.getHandleData());
			}
		}
		else if (requestTime != null)
		{
			sr.setDate(HciUtils.getHciDateFormat(requestTime));
			sr.setTime(HciUtils.formatTimeDefault(requestTime));
		}

		int maxDur = BaseConfig.instance.settings.getInt("STATIONTABLE_REQUEST_MAX_DURATION", 0);
		int maxJny = BaseConfig.instance.settings.getInt("STATIONTABLE_REQUEST_MAX_JOURNEY", 0);

		// A setting of 0, which is also the default when the setting is missing, leaves the
		// duration and journey limit unset.
		if (maxDur > 0)
		{
			sr.setDur(maxDur);
		}
		if (maxJny > 0)
		{
			sr.setMaxJny(maxJny);
		}

		// departureFlag chooses departures or arrivals, and mastMode selects the MAST variant of
		// either.
		sr.setType(request.departureFlag ? (request.mastMode ? HCIWellaLinType.DEP_MAST : HCIWellaLinType.DEP) : (request.mastMode ? HCIWellaLinType.ARR_MAST : HCIWellaLinType.ARR));
		Location loc = request.startLocation;
		if (loc != null)
		{
			sr.setStbLoc(HciUtils.toHciLocation(loc));
		}

		LinkedList<HCIJourneyFilter> filtL = new LinkedList<>();
		// Only a non-empty product string adds a bitmask filter; the filter list is set even when
		// empty.
		if (request.getProductsOrDefault() != null && request.getProductsOrDefault().length() > 0)
		{
			HCIJourneyFilter filt = new HCIJourneyFilter();
			filt.setType(HCIJourneyFilterType.PROD);
			filt.setMode(HCIJourneyFilterMode.BIT);
			filt.setValue(request.getProductsOrDefault());
			filtL.add(filt);
		}
		sr.setJnyFltrL(filtL);

		Location[] directions = request.directions;
		if (directions != null)
		{
			// Only the first direction is sent.
			sr.setDirLoc(HciUtils.toHciLocation(directions[0]));
		}

		String qrCode = request.qrCode;
		if (qrCode != null)
		{
			sr.setQrCode(qrCode);
		}
		frame.setReq(sr);
		svcReqL.add(frame);
		payload.setSvcReqL(svcReqL);

		HciCommunicator communicator;
		// A configured station board server URL gets its own communicator, paired with the
		// alternative document URL when that is configured.
		if (MainConfig.instance.settings.properties.containsKey("URL_HCI_SERVER_STATIONTABLE"))
		{
			Context communicatorContext = parent.context2;
			UrlBuilder urls;
			if (MainConfig.instance.settings.properties.containsKey("URL_HCI_SERVER_STATIONTABLE"))
			{
				String serverUrl = MainConfig.instance.settings.getString("URL_HCI_SERVER_STATIONTABLE", null);
				String alternativeUrl = MainConfig.instance.settings.getString("URL_HCI_DOCUMENT_ALTERNATIVE", null);
				urls = new UrlBuilder(serverUrl, alternativeUrl);
			}
			else
			{
				urls = HciConfig.createHciServerConfig();
			}
			communicator = new HciCommunicator(communicatorContext, urls);
		}
		else
		{
			communicator = new HciCommunicator(parent.context2);
		}

		RequestNotifier.CacheMode recordMode = parent.recordMode;
		// Any mode other than OFF turns on recording under a file name built from searchId. STORE
		// chooses the recorder mode value 2, and any other mode chooses 3.
		if (recordMode != RequestNotifier.CacheMode.OFF)
		{
			int mode = recordMode == RequestNotifier.CacheMode.STORE ? 2 : 3;
			HciRecorder.FileNamer namer = new HciRecorder.FileNamer(parent.searchId, false, "");
			communicator.recorderMode = mode;
			communicator.recorder = namer;
		}

		// requesting HCI
		HCIResult hciResult = communicator.executeRequest(loader, payload);
		// Runs only with HISTORY_UPDATE_IN_SEARCH enabled and a start location present. Locations
		// revised by the server are applied through LocationMerger, then each start location of
		// the request is swapped for its revised version, keeping its alias.
		if (MainConfig.instance.getBoolean("HISTORY_UPDATE_IN_SEARCH", false) && parent.request.startLocation != null)
		{
			Vector<RevitalisationInfo> revitalizedLocations = new LocationResultMapper().parseRevitalizedLocations(hciResult);

			LocationItem currentRequest = parent.request;
			Map<String, Location> updateMap = LocationMerger.buildLocationMap(revitalizedLocations);
			LocationMerger.applyLocationUpdates(updateMap, false);

			Map<String, Location> oldStartLocations = currentRequest.getStartLocations();
			RequestParams modifiedRequest = currentRequest;
			boolean modified = false;
			for (String key : oldStartLocations.keySet())
			{
				Location oldStartLocation = oldStartLocations.get(key);
				Location updatedStartLocation = updateMap.get(oldStartLocation.createKey());
				if (updatedStartLocation != null)
				{
					updatedStartLocation.setAlias(oldStartLocation.getAlias());
				}
				// A start location absent from the update map stays unchanged. A key that is
				// present but mapped to null aborts the whole rebuild and leaves parent.request as
				// it was.
				if (!updateMap.containsKey(oldStartLocation.createKey()))
				{
					updatedStartLocation = oldStartLocation;
				}

				if (updatedStartLocation == null)
				{
					modifiedRequest = null;
					break;
				}
				if (updatedStartLocation != oldStartLocation)
				{
					modified = true;
					oldStartLocations.put(key, updatedStartLocation);
				}
			}

			if (!modified)
			{
				// no need to rebuild
			}
			else if (modifiedRequest != null)
			{
				// The request is copied through serialize and parse before the revised starts are
				// restored, and the copy replaces parent.request; with no change, the same request
				// is assigned back.
				modifiedRequest = RequestParams.parse(currentRequest.serialize());
				modifiedRequest.restoreStart(oldStartLocations);
			}

			LocationItem modifiedLocationItem = (LocationItem) modifiedRequest;
			if (modifiedLocationItem != null)
			{
				parent.request = modifiedLocationItem;
			}
		}

		// Built from the possibly replaced request, so the result refers to the revised start
		// locations.
		parent.result = new WellaLinResult(parent.request, hciResult);

		Location startLocation = parent.request.startLocation;
		// When results exist and the start location is missing or of type 99, the start is taken
		// from the first result's end stop.
		if ((startLocation == null || startLocation.getType() == Location.TYP_DUMMY) && parent.result.size() > 0)
		{
			parent.request.startLocation = parent.result.get(0).getEndStop().getLocation();
		}

		return parent.result;
	}

	@Override
	public void onCancelled()
	{
		listener.onStart2();
	}

	@Override
	public void onError(Exception ex)
	{
		// The string resource is passed along with the exception, and the resulting error goes to
		// listeners instead of any result.
		RequestError error = CommonUtils.toRequestError(ex, parent.context2.getString(R.string.haf_error_linfo_msg));

		listener.onResult(error);
	}

	@Override
	public void onResult(Object result)
	{
		SectionList journeyList = (SectionList) result;
		// When the list carries a non-null getRequest(), that value goes to listener.onResult and
		// onFinish is skipped, so no result batch is announced; otherwise the listener reports
		// parent.result.
		if (journeyList.getRequest() != null)
		{
			listener.onResult(journeyList.getRequest());
		}
		else
		{
			listener.onFinish();
		}
	}
		
}
