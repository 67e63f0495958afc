/*
 * Turns one journey-details response into prebuilt lists that the interface getters hand out:
 * messages, service days, product names and numbers, direction, attributes and stop objects. The
 * constructor reads the raw journey and the shared common lookup tables. Most entries are
 * restricted to a range of stop positions through TripValidity. These positions are resolved from
 * location or stop-index references by the two linear find methods. Stop objects come from the
 * JourneyStopData factories. hasRealtime decides whether real-time or planned values feed
 * getSectionCount and getTrackCount.
 */
package app.journey3;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

import java.util.ArrayList;
import java.util.List;

import app.config.BaseConfig;
import app.dataloader.LoadTaskFactory;
import app.journey2.DateTime;
import app.journey2.ItemGroup;
import app.journey2.JourneyProperties;
import app.journey2.JourneyResult;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.map2.ConnectionsLoader;
import app.mapping.GisRouteParser;
import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.model.RestrictedProperty;
import app.model.TripValidity;

public class JourneyDetails implements JourneyProperties, ItemGroup
{
	/**
	 * Route geometry built in the constructor and replaceable through setResult; isLoading only
	 * reports whether it is non-null.
	 */
	public JourneyResult context;
	public HCIJourney journey;
	public HCICommon common;
	public PropertyList<TimetableKey> operationDays;
	public PropertyList<String> productNames;
	public PropertyList<String> productNumbers;
	public PropertyList<String> direction;
	public PropertyList<SectionAttribute> attributes;
	public List<Message2> messages;

	public List<MessageHolder> stops;

	/**
	 * Passes the response's fpB and fpE on as the validity bounds used when parsing service days.
	 */
	public JourneyDetails(HCIServiceResult_JourneyDetails jsni)
	{
		this(jsni.getJourney(), jsni.getCommon(), jsni.getGlobMsgL(),
				jsni.getFpB(), jsni.getFpE());
	}

	public JourneyDetails(HCIJourney jni, HCICommon common,
						   List<HCIMessage> globalMsgNullable,
						   String validityBegin, String validityEnd)
	{
		// Must be set before the service-day and attribute loops, because findStopIndexByLocX,
		// findStopIndexByIdx and getStopCount read the stop list through this field.
		journey = jni;
		this.common = common;

		// global messages
		messages = new ArrayList<Message2>();
		// Global messages are added first and the journey's own after them, so getMessage
		// positions list the global ones first.
		HciUtils.addHciMessages(messages, globalMsgNullable, common, true, null);
		// messages from the journey
		HciUtils.addHciMessages(messages, jni.getMsgL(), common, false, null);

		context = new GisRouteParser().buildJourneyGeometry(common, jni);

		// Add days of service to the {@link PropertyList}
		operationDays = new PropertyList<>();
		if (jni.getSDaysL().size() > 0)
		{
			for (int i = 0; i < jni.getSDaysL().size(); i++)
			{
				HCIServiceDays sdays = jni.getSDaysL().get(i);
				int from = findStopIndexByLocX(sdays.getFLocX());
				int to = findStopIndexByLocX(sdays.getTLocX());
				// A range from the first to the last stop is stored without restriction; with 5
				// stops, from 0 and to 4 give a null scope, while from 1 and to 4 give
				// TripValidity(1, 4).
				TripValidity scope =
						from == 0 && to == getStopCount() - 1
								? null
								: new TripValidity(from, to, null);
				operationDays.properties.add(new RestrictedProperty<>(HciUtils.toServiceDays(sdays,
						validityBegin, validityEnd), scope));
			}
		}

		List<HCIJourneyStop> jStops = jni.getStopL();
		HCIJourneyStop stop;

		productNames = new PropertyList<>();
		productNumbers = new PropertyList<>();
		int lastFound = 0;
		// Tracks the product in effect and closes a range when a stop departs with a different
		// product or the last stop is reached. Example: product 2, five stops, stop 2 departing
		// with product 5 gives ranges 0..2 for product 2 and 2..4 for product 5, so the boundary
		// stop belongs to both.
		int current = journey.getProdX();
		String name;
		for (int i = 0; i < jStops.size(); i++)
		{
			stop = jStops.get(i);
			if ((stop.getDProdX() != null && stop.getDProdX() != current)
					|| i == jStops.size() - 1)
			{
				TripValidity scope = new TripValidity(lastFound, i, null);
				name = common.getProdL().get(current).getName();
				productNames.properties.add(new RestrictedProperty<>(name, scope));
				productNumbers.properties.add(new RestrictedProperty<>(
						common.getProdL().get(current).getNumber(), scope));
				// At the last stop the product is not switched, so a departure product given there
				// starts no new range.
				if (i != jStops.size() - 1)
				{
					current = stop.getDProdX();
				}
				lastFound = i;
			}
		}
		// With no stops the loop adds nothing, so the journey's own product is added without a
		// stop restriction.
		if (jStops.size() == 0)
		{
			productNames.add(common.getProdL().get(current).getName());
			productNumbers.add(common.getProdL().get(current).getNumber());
		}

		this.direction = new PropertyList<>();
		direction.add(journey.getDirTxt());

		attributes = new PropertyList<>();
		for (int i = 0; i < jni.getRemL().size(); i++)
		{
			HCIJourneyRemark rem = jni.getRemL().get(i);
			HCIRemark remMsg = HciUtils.getOrThrow(common.getRemL(), rem.getRemX());
			if (remMsg.getType() == HCIRemarkType.A
					|| (BaseConfig.instance.getBoolean("INFOTEXTS_FOR_TRAINS", false)
					&& remMsg.getType() == HCIRemarkType.I))
			{
				int from = findStopIndexByIdx(rem.getFIdx());
				int to = findStopIndexByIdx(rem.getTIdx());
				// No restriction when either end is not found or the range spans the whole
				// journey; a single-stop range gets -1 as its end, so from 3 and to 3 give
				// TripValidity(3, -1).
				TripValidity scope =
						from == -1 || to == -1 || from == 0 && to == getStopCount() - 1
								? null
								: new TripValidity(from, from == to ? -1 : to, null);
				SectionAttribute attr = new CodedNamedItem(remMsg.getCode(),
						remMsg.getTxtN(), remMsg.getPrio());
				attributes.properties.add(new RestrictedProperty<>(attr, scope));
			}
		}

		// create the stop objects
		stops = new ArrayList<>();
		// Built last from getStopAt, so each position gets its departure, arrival or intermediate
		// form.
		for (int i = 0; i < getStopCount(); i++)
		{
			stops.add(getStopAt(i));
		}
	}

	@Override
	public JourneyPropertyList<String> getNotes()
	{
		return productNumbers;
	}

	/**
	 * cb must be a ConnectionsLoader, or the cast throws ClassCastException.
	 */
	@Override
	public void loadData(
			LoadTaskFactory factory, LoadDataCallback cb)
	{
		((ConnectionsLoader) cb).onLoadingComplete();
	}

	@Override
	public Stop getStopAt(int pos)
	{
		// Position 0 is checked first, so a journey with a single stop yields a departure stop,
		// not an arrival.
		if (pos == 0)
		{
			return JourneyStopData.fromDeparture(common,
					journey.getStopL().get(pos), journey.getApproxDelay());

		}
		if (pos == getStopCount() - 1)
		{
			return JourneyStopData.fromArrival(common,
					journey.getStopL().get(pos), journey.getApproxDelay());
		}
		else
		{
			return JourneyStopData.fromIntermediate(common,
					journey.getStopL().get(pos), journey.getApproxDelay());
		}
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public boolean isLoading()
	{
		return context != null;
	}

	@Override
	public void setResult(JourneyResult result)
	{
		context = result;
	}

	/**
	 * Linear scan returning the first stop position whose idx equals the value, or -1 for null or
	 * no match; equals compares boxed values, not references.
	 */
	public final int findStopIndexByIdx(Integer idx)
	{
		if (idx == null)
		{
			return -1;
		}
		for (int i = 0; i < journey.getStopL().size(); i++)
		{
			if (idx.equals(journey.getStopL().get(i).getIdx()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same scan by location index; when a location appears at several stops, the first position
	 * wins.
	 */
	public final int findStopIndexByLocX(Integer locx)
	{
		if (locx == null)
		{
			return -1;
		}
		for (int i = 0; i < journey.getStopL().size(); i++)
		{
			if (locx.equals(journey.getStopL().get(i).getLocX()))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public List<? extends MessageHolder> getChildren()
	{
		return stops;
	}

	@Override
	public JourneyPropertyList<String> getRemarks()
	{
		return productNames;
	}

	@Override
	public JourneyPropertyList<String> getWarnings()
	{
		return direction;
	}

	@Override
	public int getSectionCount()
	{
		// The last passed stop comes from real-time data when hasRealtime holds, else from planned
		// data; -1 when that stop or its idx is absent.
		HCIJourneyStop laststop =
				hasRealtime() ? journey.getLPassStRT() : journey.getLPassSt();
		return laststop != null && laststop.getIdx() != null ? laststop.getIdx() : -1;
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes()
	{
		return attributes;
	}

	@Override
	public Message2 getMessage(int pos)
	{
		return messages.get(pos);
	}

	@Override
	public int getMessageCount()
	{
		return messages.size();
	}

	@Override
	public JourneyPropertyList<TimetableKey> getOperationDays()
	{
		return operationDays;
	}

	@Override
	public DateTime getDate()
	{
		return HciUtils.parseDate(journey.getDate());
	}

	@Override
	public int getStopCount()
	{
		return journey.getStopL().size();
	}

	@Override
	public JourneyResult getResult()
	{
		return context;
	}

	@Override
	public int getTrackCount()
	{
		return hasRealtime() ? journey.getProcRT() : journey.getProc();
	}

	public final boolean hasRealtime()
	{
		// Needs both a real-time last passed stop and a non-negative real-time progress value;
		// getTrackCount also switches on this.
		return journey.getLPassStRT() != null && journey.getProcRT() >= 0;
	}
}
