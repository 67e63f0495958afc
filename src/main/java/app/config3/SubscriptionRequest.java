/*
 * Builds HCI subscription requests: deleting a subscription and creating, deleting or updating a
 * push channel. Each is wrapped as a single frame with id "0" inside a base request. Helper
 * methods convert app data into HCI parts: a journey monitor into hysteresis settings and monitor
 * flags, an interval subscription into an interval definition, channel types into subscription
 * types, and operation days into a day bitfield. createSubscrIntvl uses TripRequestBuilder with
 * the stored option handlers to derive locations and journey filters.
 */
package app.config3;

import android.text.TextUtils;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushChannel;
import de.talnolor.data.PushChannel.ChannelOption;
import de.talnolor.data.PushChannel.ChannelType;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrChannelOptionType;
import de.talnolor.hci.model.HCISubscrChannelType;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrType;
import de.talnolor.hci.model.HCIViaLocation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.journey2.DateTime;
import app.journey2.OperationDaysSource;
import app.journey3.HciUtils;
import app.mapping.SubscriptionResultParser;
import app.tripsearch.TripRequestBuilder;
import app.tripsearch.TripSearchRequest;

public class SubscriptionRequest extends HciRequestBuilder {

	/**
	 * Option handlers by name, passed to TripRequestBuilder when an interval subscription's
	 * request parameters are converted.
	 */
	public final Map<String,HciOptionHandler> optionHandlers;
	public final SubscriptionResultParser helper;

	public SubscriptionRequest(final String version, final String language, final TaskWorker authentication, final StopTimeSettings configuration, final TimeLabel client,
							   final Map<String, HciOptionHandler> optionHandlers) {
		super(version, language, authentication, configuration, client, null);
		this.optionHandlers = optionHandlers;
		helper = new SubscriptionResultParser();
	}

	/**
	 * Copies the monitor's initial delay as the minimum deviation interval and its lead time as
	 * the notification start.
	 */
	public final HCISubscrHysteresisCon createHysteresisCon(final JourneyMonitor monitor) {
		final HCISubscrHysteresisCon con = new HCISubscrHysteresisCon();
		con.setMinDeviationInterval(monitor.getNotifyInitialDelay());
		con.setNotificationStart(monitor.getNotifyLeadTime());
		// -1 means no notification without real-time data
		if (monitor.getNotifyDepartureWithoutRTMin() != -1) {
			con.setNotifyDepartureWithoutRT(monitor.getNotifyDepartureWithoutRTMin());
		}
		return con;
	}

	/**
	 * Fills a temporary TripSearchRequest from the subscription's request parameters and copies
	 * its locations and journey filters into the interval. Time, period, service days and pause
	 * end come from the subscription itself.
	 */
	public final HCISubscrIntvl createSubscrIntvl(final IntervalPushAbo abo, final List<HCISubscrMonitorFlags> monitorFlags) {
		final HCISubscrIntvl intvl = new HCISubscrIntvl();
		final TripSearchRequest tripRequest = new TripSearchRequest();
		new TripRequestBuilder(config, this.optionHandlers, getTariffRequest(), null).fillTripSearch(tripRequest, abo.getReqParams());
		final List<HCILocation> depLocs = tripRequest.getDepLocL();
		// Only the first departure and the first arrival location are used. An empty list throws
		// IndexOutOfBoundsException, so the request parameters must name both ends.
		intvl.setDepLoc(depLocs.get(0));
		intvl.setArrLoc(tripRequest.getArrLocL().get(0));
		final List<HCILocation> viaLocs = new ArrayList<>();
		// Via entries are unwrapped to their plain locations, dropping everything else in the via
		// wrapper.
		for (final HCIViaLocation via : tripRequest.getViaLocL()) {
			viaLocs.add(via.getLoc());
		}
		intvl.setViaLocL(viaLocs);
		intvl.setJnyFltrL(tripRequest.getJnyFltrL());
		intvl.setTime(HciUtils.formatTimeDefault(abo.getIntervalBegin()));
		// The period is the difference between the two times of day, so the dates of begin and end
		// do not enter it.
		intvl.setPeriod(abo.getIntervalEnd().getTimeOfDay() - abo.getIntervalBegin().getTimeOfDay());

		final HCISubscrDays days = new HCISubscrDays();
		if (abo.isRepetitionSet()) {
			// one character per weekday: "1" selected, "0" not selected
			final StringBuilder weekdays = new StringBuilder(7);
			// Example: a selection of true, true, false, false, false, false, false yields
			// "1100000". The string length follows the array length.
			final boolean[] selectedWeekdays = abo.getSelectedWeekdays();
			for (int i = 0; i < selectedWeekdays.length; i++) {
				weekdays.append(selectedWeekdays[i] ? "1" : "0");
			}
			// A repeating subscription starts today with no end date. A one-off subscription
			// begins and ends on the date of its request time.
			days.setBeginDate(HciUtils.getHciDateFormat(new DateTime()));
			days.setSelectedWeekdays(weekdays.toString());
		} else {
			days.setBeginDate(HciUtils.getHciDateFormat(abo.getReqParams().requestTime));
			days.setEndDate(HciUtils.getHciDateFormat(abo.getReqParams().requestTime));
		}
		intvl.setServiceDays(days);
		if (abo.getPauseLimit() != null) {
			// pauseEnd is written into the same days object attached just above.
			intvl.getServiceDays().setPauseEnd(HciUtils.getHciDateFormat(abo.getPauseLimit()));
		}
		intvl.setMonitorFlags(monitorFlags);
		return intvl;
	}

	/**
	 * Returns null, not an empty list, when the monitor has no flags. Each flag is upper-cased
	 * before lookup, so "dep" is looked up as "DEP".
	 */
	public final List<HCISubscrMonitorFlags> toMonitorFlags(final JourneyMonitor monitor) {
		final List<String> flags = monitor.getMonitorFlags();
		if (flags == null) {
			return null;
		}
		final List<HCISubscrMonitorFlags> hciFlags = new ArrayList<>();
		for (int i = 0; i < flags.size(); i++) {
			hciFlags.add(HCISubscrMonitorFlags.fromValue(flags.get(i).toUpperCase()));
		}
		return hciFlags;
	}

	public HCIRequest createSubscrDeleteRequest(final String userId, final String subscrId) {
		final List<HCIServiceRequestFrame> reqF = new LinkedList<>();

		final HCIServiceRequestFrame req1 = new HCIServiceRequestFrame();
		req1.setCfg(createConfig());
		req1.setMeth(HCIServiceMethod.SUBSCR_DELETE);

		final HCIServiceRequest_SubscrDelete sreq1 = new HCIServiceRequest_SubscrDelete();
		sreq1.setUserId(userId);
		// subscrId must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		sreq1.setSubscrId(Integer.parseInt(subscrId));

		req1.setReq(sreq1);

		req1.setId("0");
		reqF.add(req1);

		final HCIRequest req = createBaseRequest();
		req.setSvcReqL(reqF);

		return req;
	}

	/**
	 * Preconditions: source must be a JourneyMonitor, or a ClassCastException follows, and both
	 * the bitfield and the timetable begin must be present. The output starts at the abo start
	 * date, or today if that is null, and has one character per remaining bitfield day.
	 */
	public final String createWeekdaysBitfield(final OperationDaysSource source) {
		final String selectableWeekdaysBitfield = source.getSelectableWeekdaysBitfield();
		if (selectableWeekdaysBitfield == null) {
			throw new IllegalArgumentException("Bitfield not available");
		}
		final DateTime timetableBegin = source.getTimetableBegin();
		if (timetableBegin == null) {
			throw new IllegalArgumentException("TimetableBegin not available");
		}
		final boolean[] selectedWeekdays = ((JourneyMonitor) source).getSelectedWeekdays();
		final DateTime aboStartDate = source.getAboStartDate();
		final DateTime startDate = aboStartDate == null ? new DateTime() : aboStartDate;
		final StringBuilder builder = new StringBuilder();
		// a day stays selectable only if the timetable offers it and its weekday is selected
		for (int i = startDate.toDayCount() - timetableBegin.toDayCount(); i < selectableWeekdaysBitfield.length(); i++) {
			final int dayOffset = i % 7;
			int weekday = timetableBegin.toDayCount() % 7 + dayOffset;
			if (weekday >= 7) {
				weekday -= 7;
			}
			if (selectableWeekdaysBitfield.charAt(i) == '1' && selectedWeekdays[weekday]) {
				builder.append("1");
			} else {
				builder.append("0");
			}
		}
		return builder.toString();
	}

	/**
	 * Each ChannelType is matched by its constant name, so both enums must use the same names.
	 */
	public final List<HCISubscrType> toSubscrTypes(final List<ChannelType> channelTypes) {
		final List<HCISubscrType> subscrTypes = new ArrayList<>();
		for ( final ChannelType type : channelTypes) {
			subscrTypes.add(HCISubscrType.fromValue(type.name()));
		}
		return  subscrTypes;
	}

	public HCIRequest createSubscrChannelCreateRequest(final String userId, final String address, final List<ChannelType> channelTypes,
													   final String lang, final String customerType) {
		final HCIServiceRequest_SubscrChannelCreate sreq = new HCIServiceRequest_SubscrChannelCreate();
		sreq.setUserId(userId);
		sreq.setAddress(address);
		// The channel type is always ANDROID in this method, whatever the channel types given.
		sreq.setType(HCISubscrChannelType.ANDROID);
		List<HCISubscrType> subscrTypes = toSubscrTypes(channelTypes);
		sreq.setSubscrTypes(subscrTypes);
		sreq.setLanguage(lang);
		final List<HCISubscrChannelOption> options = new ArrayList<>();
		// Options are sent only when a non-empty customer type is given; otherwise the field stays
		// unset rather than holding an empty list.
		if (!TextUtils.isEmpty(customerType)) {
			final HCISubscrChannelOption optionCustomerType = new HCISubscrChannelOption();
			optionCustomerType.setType(HCISubscrChannelOptionType.CUSTOMER_TYPE);
			optionCustomerType.setValue(customerType);
			options.add(optionCustomerType);
		}
		if (!options.isEmpty()) {
			sreq.setOptions(options);
		}

		final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
		req.setCfg(createConfig());
		req.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_CREATE);

		req.setReq(sreq);

		req.setId("0");
		final List<HCIServiceRequestFrame> freq = new ArrayList<>();
		freq.add(req);

		final HCIRequest hreq = createBaseRequest();
		hreq.setSvcReqL(freq);

		return hreq;
	}

	public HCIRequest createSubscrChannelDeleteRequest(final String userId, final String channelId) {
		final HCIServiceRequest_SubscrChannelDelete sreq = new HCIServiceRequest_SubscrChannelDelete();
		sreq.setUserId(userId);
		sreq.setChannelId(channelId);

		final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
		req.setCfg(createConfig());
		req.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_DELETE);

		req.setReq(sreq);

		req.setId("0");

		final List<HCIServiceRequestFrame> freq = new ArrayList<>();
		freq.add(req);

		final HCIRequest hreq = createBaseRequest();
		hreq.setSvcReqL(freq);

		return hreq;
	}

	public HCIRequest createSubscrChannelUpdateRequest(final String userId, final PushChannel channel) {
		final HCIServiceRequest_SubscrChannelUpdate sreq = new HCIServiceRequest_SubscrChannelUpdate();
		sreq.setUserId(userId);
		final HCISubscrChannel hciChannel = new HCISubscrChannel();

		// channel.getOptions() must not be null, because the loop iterates over it directly.
		final List<ChannelOption> options = channel.getOptions();
		final List<HCISubscrChannelOption> hciOptions = new ArrayList<>();
		for ( final ChannelOption option : options ) {
			final HCISubscrChannelOption hciOption = new HCISubscrChannelOption();
			// Each option type goes through EnumInts.channelOptionTypeName before the HCI enum
			// lookup.
			hciOption.setType(HCISubscrChannelOptionType.fromValue(androidx.constraintlayout.motion.widget.EnumInts.channelOptionTypeName(option.type)));
			hciOption.setValue(option.value);
			hciOptions.add(hciOption);
		}
		hciChannel.setOptions(hciOptions);
		hciChannel.setSubscrTypes(toSubscrTypes(channel.getTypes()));
		hciChannel.setActive(channel.isEnabled());
		// The channel's summary is sent as the address and its description as the language, while
		// id and name carry over directly.
		hciChannel.setAddress(channel.getSummary());
		hciChannel.setChannelId(channel.getId());
		hciChannel.setLanguage(channel.getDescription());
		hciChannel.setName(channel.getName());
		// The channel type is looked up from the name that EnumInts.channelTypeName returns for
		// the channel's priority.
		hciChannel.setType(HCISubscrChannelType.fromValue(androidx.constraintlayout.motion.widget.EnumInts.channelTypeName(channel.getPriority())));
		sreq.setChannel(hciChannel);

		final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
		req.setCfg(createConfig());
		req.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_UPDATE);

		req.setReq(sreq);

		req.setId("0");

		final List<HCIServiceRequestFrame> freq = new ArrayList<>();
		freq.add(req);

		final HCIRequest hreq = createBaseRequest();
		hreq.setSvcReqL(freq);

		return hreq;
	}

}
