package de.talnolor.data;

/**
 * The enumerations of the app's data model, shared by the online and the offline data.
 */
public final class TalnolorDataTypes {

	private TalnolorDataTypes() {
	}

	/** Whether a connection has alternatives or is one itself. */
	public enum Alternatives {
		NO_ALTERNATIVE,
		HAS_ALTERNATIVE,
		IS_ALTERNATIVE
	}

	/** How likely a change between two sections can be reached. */
	public enum ChangeRating {
		NO_INFO,
		GUARANTEED,
		REACHABLE,
		UNLIKELY,
		IMPOSSIBLE
	}

	/** Which parts of a connection go into its checksum. */
	public enum ConnectionChecksumType {
		/** All sections with date, times and train names. */
		NORMAL,
		/** As {@link #NORMAL}, without the date. */
		ANYDAY,
		/** As {@link #NORMAL}, without the train names. */
		NOTRAINNAME
	}

	/** State of a stored connection. */
	public enum ConnectionErrorType {
		OK,
		WARN,
		EXPIRED
	}

	/** What kind of individual transport a connection consists of or contains. */
	public enum ConnectionGisType {
		UNKNOWN,
		WALKONLY,
		BIKEONLY,
		CARONLY,
		WITHWALK,
		WITHBIKE,
		WITHCAR,
		PARKRIDE
	}

	/** Sort order of a connection list. */
	public enum ConnectionSortType {
		TIME_AUTO,
		TIME_DEPARTURE,
		DURATION,
		COMFORT,
		PRICE
	}

	/** Kind of the content of a map flyout. */
	public enum FlyoutType {
		LOCATION,
		JOURNEY,
		LIST,
		MAP_GEOMETRY,
		PLANNER
	}

	/** Compass direction of a GIS instruction; U when unknown. */
	public enum GisOrientation {
		U,
		N,
		NE,
		E,
		SE,
		S,
		SW,
		W,
		NW
	}

	public enum HttpMethod {
		GET,
		POST
	}

	/** Kind of an individual-transport section. */
	public enum IVGisType {
		UNKNOWN,
		WALK,
		TRANSFER,
		BIKE,
		CAR,
		TAXI,
		PARKRIDE,
		KISSRIDE,
		CHECKIN,
		CHECKOUT,
		DEVIATION,
		TETA
	}

	/** How a line is drawn. */
	public enum LineStyle {
		NONE,
		SOLID,
		DOTTED
	}

	/** Kind of a location as the server names it (station, address, point of interest ...). */
	public enum LocationViewMode {
		NI,
		SI,
		TI,
		LI,
		PO,
		LO,
		SB
	}

	/** Kind of a hint shown on the map. */
	public enum MapHintType {
		LOADING_INDICATOR,
		NOTIFICATION,
		BACKGROUND_TASK
	}

	/** Style of a message. */
	public enum MessageStyleType {
		INFO,
		ANNOUNCEMENT,
		CRITICAL
	}

	/** Status codes of a failed network request, as numbers for {@code NetworkStatusException}. */
	public enum NetworkStatuscodes {
		ERROR_UNKNOWN(1),
		ERROR_DEVICE_OFFLINE(2),
		ERROR_KILLME(3),
		ERROR_CONN_OPEN(4),
		ERROR_STREAM_OPEN(5),
		ERROR_STREAM_LENGTH(6),
		ERROR_STREAM_LENGTH_READ(7),
		ERROR_STREAM_LENGTH_WRONG(8),
		ERROR_STREAM_READ(9),
		ERROR_OUT_OF_MEMORY(10),
		ERROR_CERTIFICATE(11),
		ERROR_RESPONSE(12),
		ERROR_FOLLOW_REDIRECT(13),
		ERROR_PROPERTIES(14),
		ERROR_POSTING_DATA(15);

		private final int value;

		NetworkStatuscodes(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** Kind of a platform. */
	public enum PlatformType {
		UNKNOWN,
		PLATFORM,
		STOP_PLATFORM,
		GATE,
		PIER,
		PARKING_LOT,
		FLOOR,
		CHECK_IN,
		CHECK_OUT,
		INFO,
		IGNORE
	}

	/** Real-time state of a journey or connection. */
	public enum ProblemState {
		NOINFO,
		INTIME,
		TOOLATE,
		CANCEL
	}

	/** Real-time mode of a request; DEFAULT leaves it to the server. */
	public enum RealtimeMode {
		DEFAULT
	}

	/** Reservation state of a connection. */
	public enum ReservationState {
		UNKNOWN,
		CLASS_1,
		CLASS_2,
		CLASS_ALL
	}

	/** State of a location after revitalisation. */
	public enum RevitalisationState {
		VALID,
		UPDATE,
		BROKEN
	}

	/** Whether a search uses the server, the offline data or both. */
	public enum SearchMode {
		ONLINE_PREFERRED,
		ONLINE_ONLY,
		OFFLINE_PREFERRED,
		OFFLINE_ONLY
	}

	/** Where the traveller is in a search on trip. */
	public enum SotMode {
		UNKNOWN,
		IN_TRAIN,
		AT_CHANGE_STOP,
		AT_PASSED_STOP,
		AT_DESTINATION
	}

	/** Whether something is subscribed to push messages. */
	public enum SubscriptionState {
		NO,
		PARTIAL,
		YES
	}

	/** Library that sells a tariff product. */
	public enum TicketingLibraryType {
		EOS
	}

	/** How train positions on the live map are computed. */
	public enum ZugPosMode {
		CALC,
		CALC_FOR_REPORT,
		CALC_FOR_REPORT_START,
		CALC_ONLY,
		CALC_REPORT,
		REPORT_ONLY,
		REPORT_ONLY_WITH_STOPS
	}
}
