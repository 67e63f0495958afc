package app.journey3;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.mapping.LocationResultMapper;
import app.mapping.PlatformMapper;
import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.model.RestrictedProperty;

/**
 * Stop built from one HCI journey stop. fromDeparture, fromIntermediate and fromArrival each fill
 * only the sides they name, so unset times stay -1, unset platforms stay null and unset flags stay
 * false.
 */
public class JourneyStopData implements Stop
{
	/**
	 * The location this stop occurs at.
	 */
	public Location location;
	/**
	 * Timestamp this stop should arrive at,
	 * or {@code -1} if there is none.
	 */
	public int arrivalTime = -1;
	/**
	 * Realtime value for {@link #arrivalTime}.
	 */
	public int rtArrivalTime = -1;
	/**
	 * The platform used at the time of arrival,
	 * or {@code null} if it is unknown.
	 */
	public Platform arrivalPlatform;
	/**
	 * Whether or not the {@link #arrivalPlatform}
	 * differs from the scheduled one.
	 */
	public boolean arrivalPlatformChange;
	/**
	 * Set only by fromArrival and fromIntermediate, so these stay false on a first stop.
	 */
	public boolean arrivalCanceled;
	public boolean arrivalApproxDelay;
	public boolean arrivalHideTime;
	/**
	 * The delay color on arrival.
	 */
	public int arrivalDelayColor = 0;
	/**
	 * Timestamp this stop should depart at,
	 * or {@code -1} if there is none.
	 */
	public int departureTime = -1;
	/**
	 * Realtime value for {@link #departureTime}.
	 */
	public int rtDepartureTime = -1;
	/**
	 * The platform used at the time of departure,
	 * or {@code null} if it is unknown.
	 */
	public Platform departurePlatform;
	/**
	 * Whether or not the {@link #departurePlatform}
	 * differs from the scheduled one.
	 */
	public boolean departurePlatformChange;
	/**
	 * Set only by fromDeparture and fromIntermediate, so these stay false on a final stop. The
	 * exception is additionalStop, which every factory sets.
	 */
	public boolean departureCanceled;
	public boolean additionalStop;
	public boolean departureApproxDelay;
	public boolean departureHideTime;
	/**
	 * The delay color on departure.
	 */
	public int departureDelayColor = 0;
	/**
	 * Holds only the type A remarks referenced by the stop's location, added without a validity
	 * scope.
	 */
	public PropertyList<SectionAttribute> attributes;
	/**
	 * Starts with the location's own messages; the stop's own messages are appended after them.
	 */
	public List<Message2> messages;
	/**
	 * A {@link Location} or {@code null} of the indoor
	 * stop associated with {@link #location}.
	 */
	public Location indoorStart;
	/**
	 * A {@link Location} or {@code null} of the indoor
	 * stop associated with {@link #location}.
	 */
	public Location indoorTarget;
	/**
	 * Both offsets default to 0 when the stop carries none. Every factory sets both, whichever
	 * side it maps.
	 */
	public int departureTzOffset;
	public int arrivalTzOffset;

	/**
	 * Maps the location and copies its messages into this stop, so a stop's message list always
	 * begins with the location's messages in their original order.
	 */
	public JourneyStopData(HCILocation locationNullable, HCICommon common)
	{
		this.location = new LocationResultMapper().toLocation(locationNullable, common);
		this.messages = new ArrayList<>();
		this.attributes = new PropertyList<>();

		for (int i = 0; i < location.getMessageCount(); i++)
		{
			messages.add(location.getMessage(i));
		}
	}

	/**
	 * firstSection is an index into the connection's section list. The approximate-delay flag
	 * comes from that section's journey and is false when the section has none.
	 */
	public static JourneyStopData fromConnectionDeparture(
			HCIConnection con, HCICommon common, int firstSection)
	{
		HCIConSection conSection = con.getSecL().get(firstSection);
		return fromDeparture(common, conSection.getDep(),
				conSection.getJny() != null ?
						conSection.getJny().getApproxDelay() : false);
	}

	/**
	 * @param jni     {@link HCIJourneyStop} to map.
	 * @param common {@link HCICommon} parent resource.
	 * @return an initialized {@link JourneyStopData}
	 * representing a departure from the first stop
	 * of a journey.
	 */
	public static JourneyStopData fromDeparture(
			HCICommon common, HCIJourneyStop jni, boolean journeyApproxDelay)
	{
		// Fails here, before any field is mapped, if the location index does not resolve.
		HCILocation loc = HciUtils.getOrThrow(common.getLocL(), jni.getLocX());

		// Mapping departure data
		Platform sePlatf = PlatformMapper.toPlatform(jni.getDPltfS());
		Platform reaPlatf = PlatformMapper.toPlatform(jni.getDPltfR());
		// Times are converted to minutes. An absent value maps to -1, matching the field defaults.
		int seTime = jni.getDTimeS() != null ?
				HciUtils.parseTimeToMinutes(jni.getDTimeS()) : -1;
		int reaTime = jni.getDTimeR() != null ?
				HciUtils.parseTimeToMinutes(jni.getDTimeR()) : -1;
		boolean isCancelled = jni.getDCncl();


		JourneyStopData jsd = new JourneyStopData(loc, common);

		jsd.departureApproxDelay = journeyApproxDelay;
		jsd.departurePlatformChange = jni.getDPlatfCh();
		// The realtime platform wins when a change is flagged or no scheduled platform exists.
		// Otherwise the scheduled one is kept even if a realtime one is present.
		jsd.departurePlatform =
				jsd.departurePlatformChange || sePlatf == null ? reaPlatf : sePlatf;
		jsd.rtDepartureTime = reaTime;
		jsd.departureTime = seTime;
		jsd.departureCanceled = isCancelled;
		jsd.additionalStop = jni.getIsAdd();
		jsd.departureDelayColor = HciUtils.getIconFgColor(common, jni.getDIconRX());
		jsd.departureHideTime = jni.getDHide();

		// The indoor start location is mapped only when the stop names one.
		if (jni.getDLocX() != null)
		{
			jsd.indoorStart =
					new LocationResultMapper()
							.toLocation(common.getLocL().get(jni.getDLocX()), common);
			jsd.indoorStart.setType(Location.TYP_INDOOR);
		}

		// Only type A remarks become attributes; every other remark type on the location is
		// skipped.
		for (Integer ref : loc.getRRefL())
		{
			HCIRemark rem = common.getRemL().get(ref);
			if (rem.getType() == HCIRemarkType.A)
			{
				jsd.attributes.properties.add(new RestrictedProperty<>(
						new CodedNamedItem(rem.getCode(), rem.getTxtN(), rem.getPrio())));
			}
		}

		// Must run after the constructor so that stop messages follow the location's messages.
		addStopMessages(jsd, jni, common);

		// timezone offsets
		jsd.departureTzOffset = jni.getDTZOffset() != null ? jni.getDTZOffset() : 0;
		jsd.arrivalTzOffset = jni.getATZOffset() != null ? jni.getATZOffset() : 0;
		return jsd;
	}

	/**
	 * Passes the negated stop index as the offset, e.g. idx 3 gives -3. A stop without an index
	 * uses 0.
	 */
	public static void addStopMessages(JourneyStopData jsd, HCIJourneyStop jni, HCICommon common)
	{
		int stopMsgIdx = jni.getIdx() != null ? -jni.getIdx() : 0;
		HciUtils.addHciMessagesWithOffset(jsd.messages, jni.getMsgL(), common, false,
				jsd.location.getName(), stopMsgIdx);
	}

	/**
	 * Arrival counterpart of fromConnectionDeparture, reading the arrival of the section at
	 * lastSection.
	 */
	public static JourneyStopData fromConnectionArrival(
			HCIConnection con, HCICommon common, int lastSection)
	{
		HCIConSection conSection = con.getSecL().get(lastSection);
		return fromArrival(common, conSection.getArr(),
				conSection.getJny() != null ?
						conSection.getJny().getApproxDelay() : false);
	}

	/**
	 * @param jni     The {@link HCIJourneyStop} to parse.
	 * @param common {@link HCICommon} parent resource.
	 * @return an initialized {@link JourneyStopData}
	 * representing an intermediate stop with both
	 * arrival and departure data.
	 * @see #fromDeparture(HCICommon, HCIJourneyStop, boolean)
	 */
	public static JourneyStopData fromIntermediate(
			HCICommon common, HCIJourneyStop jni, boolean journeyApproxDelay)
	{
		HCILocation loc = HciUtils.getOrThrow(common.getLocL(), jni.getLocX());

		// Mapping departure data
		Platform sePlatfDep = PlatformMapper.toPlatform(jni.getDPltfS());
		Platform reaPlatfDep = PlatformMapper.toPlatform(jni.getDPltfR());
		int seTimeDep = jni.getDTimeS() != null ?
				HciUtils.parseTimeToMinutes(jni.getDTimeS()) : -1;
		int reaTimeDep = jni.getDTimeR() != null ?
				HciUtils.parseTimeToMinutes(jni.getDTimeR()) : -1;
		boolean isDepCancelled = jni.getDCncl();

		JourneyStopData jsd = new JourneyStopData(loc, common);

		// Set departure data
		jsd.departureApproxDelay = journeyApproxDelay;
		jsd.departurePlatformChange = jni.getDPlatfCh();
		// Same platform rule as fromDeparture: the realtime platform is used on a flagged change
		// or when no scheduled platform exists.
		jsd.departurePlatform =
				jsd.departurePlatformChange || sePlatfDep == null ? reaPlatfDep : sePlatfDep;
		jsd.rtDepartureTime = reaTimeDep;
		jsd.departureTime = seTimeDep;
		jsd.departureCanceled = isDepCancelled;
		jsd.additionalStop = jni.getIsAdd();
		jsd.departureDelayColor = HciUtils.getIconFgColor(common, jni.getDIconRX());
		jsd.departureHideTime = jni.getDHide();

		// Mapping arrival data
		Platform sePlatfArr = PlatformMapper.toPlatform(jni.getAPltfS());
		Platform reaPlatfArr = PlatformMapper.toPlatform(jni.getAPltfR());
		int seTimeArr = jni.getATimeS() != null ?
				HciUtils.parseTimeToMinutes(jni.getATimeS()) : -1;
		int reaTimeArr = jni.getATimeR() != null ?
				HciUtils.parseTimeToMinutes(jni.getATimeR()) : -1;
		boolean isArrCancelled = jni.getACncl();

		// Set arrival data
		jsd.arrivalApproxDelay = journeyApproxDelay;
		jsd.arrivalPlatformChange = jni.getAPlatfCh();
		// The arrival side follows the same rule, using the arrival fields.
		jsd.arrivalPlatform =
				jsd.arrivalPlatformChange || sePlatfArr == null ? reaPlatfArr : sePlatfArr;
		jsd.rtArrivalTime = reaTimeArr;
		jsd.arrivalTime = seTimeArr;
		jsd.arrivalCanceled = isArrCancelled;
		jsd.additionalStop = jni.getIsAdd();
		jsd.arrivalDelayColor = HciUtils.getIconFgColor(common, jni.getAIconRX());
		jsd.arrivalHideTime = jni.getAHide();

		for (Integer ref : loc.getRRefL())
		{
			HCIRemark rem = common.getRemL().get(ref);
			if (rem.getType() == HCIRemarkType.A)
			{
				jsd.attributes.properties.add(new RestrictedProperty<>(
						new CodedNamedItem(rem.getCode(), rem.getTxtN(), rem.getPrio())));
			}
		}

		addStopMessages(jsd, jni, common);

		// timezone offsets
		jsd.departureTzOffset = jni.getDTZOffset() != null ? jni.getDTZOffset() : 0;
		jsd.arrivalTzOffset = jni.getATZOffset() != null ? jni.getATZOffset() : 0;
		return jsd;
	}

	/**
	 * @param jni     {@link HCIJourneyStop} to map.
	 * @param common {@link HCICommon} parent resource.
	 * @return an initialized {@link JourneyStopData}
	 * representing an arrival at the final stop
	 * of a journey.
	 */
	public static JourneyStopData fromArrival(
			HCICommon common, HCIJourneyStop jni, boolean journeyApproxDelay)
	{
		HCILocation loc = HciUtils.getOrThrow(common.getLocL(), jni.getLocX());

		// Mapping arrival data
		Platform sePlatf = PlatformMapper.toPlatform(jni.getAPltfS());
		Platform reaPlatf = PlatformMapper.toPlatform(jni.getAPltfR());
		int seTime = jni.getATimeS() != null ?
				HciUtils.parseTimeToMinutes(jni.getATimeS()) : -1;
		int reaTime = jni.getATimeR() != null ?
				HciUtils.parseTimeToMinutes(jni.getATimeR()) : -1;
		boolean isCancelled = jni.getACncl();

		JourneyStopData jsd = new JourneyStopData(loc, common);

		jsd.arrivalApproxDelay = journeyApproxDelay;
		jsd.arrivalPlatformChange = jni.getAPlatfCh();
		jsd.arrivalPlatform =
				jsd.arrivalPlatformChange || sePlatf == null ? reaPlatf : sePlatf;
		jsd.rtArrivalTime = reaTime;
		jsd.arrivalTime = seTime;
		jsd.arrivalCanceled = isCancelled;
		jsd.additionalStop = jni.getIsAdd();
		jsd.arrivalDelayColor = HciUtils.getIconFgColor(common, jni.getAIconRX());
		jsd.arrivalHideTime = jni.getAHide();

		// The indoor target is mapped only when the stop names one. fromArrival is the only
		// factory that sets it.
		if (jni.getALocX() != null)
		{
			jsd.indoorTarget = new LocationResultMapper()
					.toLocation(common.getLocL().get(jni.getALocX()), common);
			jsd.indoorTarget.setType(Location.TYP_INDOOR);
		}

		for (Integer ref : loc.getRRefL())
		{
			HCIRemark rem = common.getRemL().get(ref);
			if (rem.getType() == HCIRemarkType.A)
			{
				jsd.attributes.properties.add(new RestrictedProperty<>(
						new CodedNamedItem(rem.getCode(), rem.getTxtN(), rem.getPrio())));
			}
		}

		addStopMessages(jsd, jni, common);

		// timezone offsets
		jsd.departureTzOffset = jni.getDTZOffset() != null ? jni.getDTZOffset() : 0;
		jsd.arrivalTzOffset = jni.getATZOffset() != null ? jni.getATZOffset() : 0;
		return jsd;
	}

	@Override
	public int getArrivalDelayColor() {
		return arrivalDelayColor;
	}

	@Override
	public Platform getArrivalPlatform() {
		return arrivalPlatform;
	}

	@Override
	public int getArrivalTime() {
		return arrivalTime;
	}

	@Override
	public int getArrivalTimeZoneOffset() {
		return arrivalTzOffset;
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() {
		return attributes;
	}

	@Override
	public int getDepartureDelayColor() {
		return departureDelayColor;
	}

	@Override
	public Platform getDeparturePlatform() {
		return departurePlatform;
	}

	@Override
	public int getDepartureTime() {
		return departureTime;
	}

	@Override
	public int getDepartureTimeZoneOffset() {
		return departureTzOffset;
	}

	@Override
	public Location getIndoorStart() {
		return indoorStart;
	}

	@Override
	public Location getIndoorTarget() {
		return indoorTarget;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public Message2 getMessage(int i) {
		return messages.get(i);
	}

	@Override
	public int getMessageCount() {
		return messages.size();
	}

	@Override
	public int getRtArrivalTime() {
		return rtArrivalTime;
	}

	@Override
	public int getRtDepartureTime() {
		return rtDepartureTime;
	}

	@Override
	public boolean hasArrivalApproxDelay() {
		return arrivalApproxDelay;
	}

	@Override
	public boolean hasArrivalPlatformChange() {
		return arrivalPlatformChange;
	}

	@Override
	public boolean hasDepartureApproxDelay() {
		return departureApproxDelay;
	}

	@Override
	public boolean hasDeparturePlatformChange() {
		return departurePlatformChange;
	}

	@Override
	public boolean isAdditionalStop() {
		return additionalStop;
	}

	@Override
	public boolean isArrivalCanceled() {
		return arrivalCanceled;
	}

	@Override
	public boolean isArrivalHideTime() {
		return arrivalHideTime;
	}

	@Override
	public boolean isDepartureCanceled() {
		return departureCanceled;
	}

	@Override
	public boolean isDepartureHideTime() {
		return departureHideTime;
	}
}
