/*
 * Static helpers for connections, sections and stops. Times are HHMM integers with -1 for an
 * absent value, and days are DateTime.toDayCount values. The helpers find the first connection or
 * section at or after a moment, locate ride sections, choose the best available stop time, convert
 * HHMM values to minutes, test for a connection on a day and build a hex checksum from a
 * connection's rides.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

import java.util.List;
import java.util.Locale;

public class ConnectionUtils {
  /**
   * Uses the effective arrival time, so real-time data wins over the timetable. fromHourMinute
   * carries HHMM values of 2400 and above into later days.
   */
  public static DateTime arrivalOf(Connection connection) {
    int arrivalTime = effectiveTime(connection.getArrivalStop(), false);
    return DateTime.fromHourMinute(connection.getNotice().toDayCount(), arrivalTime);
  }
  
  /**
   * Only JourneyWithSections sections contribute. For each ride it adds the departure minutes,
   * swaps the 16-bit halves and adds the arrival minutes. It then swaps the bytes within each half
   * and adds both station numbers. Unless the type is NOTRAINNAME, it also adds each non-space
   * name character times its 1-based position among them. ANYDAY drops the day part, so the same
   * rides on different days give the same checksum.
   */
  public static String checksum(Connection connection, TalnolorDataTypes.ConnectionChecksumType checksumType) {
    long checkSum = 0L;
    for (int i = 0; i < connection.getSectionCount(); i++) {
      JourneySection section = connection.getSection(i);
      if (section instanceof JourneyWithSections) {
        int dayOffset = connection.getNotice().toDayCount();
        if (checksumType == TalnolorDataTypes.ConnectionChecksumType.ANYDAY)
          dayOffset = 0; 
        int stopTime = section.getDepartureStop().getDepartureTime();
        // Minutes of the stop plus the day, e.g. a 1405 departure with day offset 2 adds 14*60 + 5
        // + 2*1440 = 3725.
        checkSum += (stopTime / 100 * 60 + stopTime % 100 + dayOffset * 1440);
        stopTime = section.getArrivalStop().getArrivalTime();
        // swap the 16-bit halves, then add the arrival minutes
        checkSum = ((checkSum & 0xFFFF0000L) >> 16L) + ((checkSum & 0xFFFFL) << 16L) + (stopTime / 100 * 60 + stopTime % 100 + dayOffset * 1440);
        // swap the bytes inside each 16-bit half
        checkSum = ((checkSum & 0xFF000000L) >> 8L) + ((checkSum & 0xFF0000L) << 8L) + ((checkSum & 0xFF00L) >> 8L) + ((checkSum & 0xFFL) << 8L);
        checkSum += section.getDepartureStop().getLocation().getStationNumber();
        checkSum += section.getArrivalStop().getLocation().getStationNumber();
        if (checksumType != TalnolorDataTypes.ConnectionChecksumType.NOTRAINNAME) {
          String name = section.getName();
          int pos = 1;
          for (int j = 0; j < name.length(); j++) {
            if (name.charAt(j) != ' ') {
              checkSum += (name.charAt(j) * pos);
              pos++;
            } 
          } 
        } 
      } 
    } 
    String retval = Integer.toHexString((int)(checkSum & 0xFFFFFFFFL));
    // Lower 32 bits as eight upper-case hex digits, left-padded with zeros, e.g. 1a2b becomes
    // 00001A2B_3.
    return ("00000000".substring(0, 8 - retval.length()) + retval).toUpperCase(Locale.ROOT) + "_3";
  }
  
  /**
   * Scans in list order and returns the first connection on a later day, or on the same day
   * departing at or after the time of day. Where both exist, the later of the real-time and
   * planned departure is used. A null list or no match also returns 0, the same as a match at
   * index 0.
   */
  public static int findFirstAfter(ConnectionList connections, DateTime time) {
    if (connections == null)
      return 0; 
    int date = time.toDayCount();
    int timeOfDay = time.getHhmm();
    for (int i = 0; i < connections.getSize(); i++) {
      Connection connection = connections.getConnectionAt(i);
      int conDate = connection.getNotice().toDayCount();
      if (conDate > date)
        return i; 
      if (conDate >= date)
        if (Math.max(connection.getDepartureStop().getRtDepartureTime(), connection
            .getDepartureStop().getDepartureTime()) >= timeOfDay)
          return i;  
    } 
    return 0;
  }
  
  public static int firstRideIndex(Connection connection) {
    for (int i = 0; i < connection.getSectionCount(); i++) {
      JourneySection section = connection.getSection(i);
      if (section instanceof JourneyWithSections)
        return i; 
    } 
    return -1;
  }
  
  public static int lastRideIndex(Connection connection) {
    for (int i = connection.getSectionCount() - 1; i >= 0; i--) {
      JourneySection section = connection.getSection(i);
      if (section instanceof JourneyWithSections)
        return i; 
    } 
    return -1;
  }
  
  @Deprecated
  public static int[] rideRange(Connection connection) {
    int start = firstRideIndex(connection);
    int end = lastRideIndex(connection);
    // Both scans test the same sections, so either both are -1 or neither is. Null means the
    // connection has no ride section.
    return (start == -1 || end == -1) ? null : new int[] { start, end };
  }
  
  /**
   * Same search as findFirstAfter, run over sections, comparing the planned departure time at each
   * section's end stop. A null list or no match gives 0.
   */
  public static int findDepartureIndex(SectionList sections, DateTime time) {
    if (sections == null)
      return 0; 
    int date = time.toDayCount();
    int timeOfDay = time.getHhmm();
    for (int i = 0; i < sections.size(); i++) {
      JourneyWithStops section = sections.get(i);
      int conDate = section.getStops().toDayCount();
      if (conDate > date)
        return i; 
      if (conDate == date)
        if (section.getEndStop().getDepartureTime() >= timeOfDay)
          return i;  
    } 
    return 0;
  }
  
  public static String firstItem(JourneyPropertyList<String> attributes) {
    if (attributes != null && attributes.size() > 0)
      return attributes.get(0).getItem(); 
    return null;
  }
  
  /**
   * Counts stops after the first, and only for partial sections. existingOnly keeps stops with a
   * positive arrival or departure time. futureOnly keeps stops whose effective arrival on day date
   * lies after the current local time.
   */
  public static int countStopsAfter(JourneyWithSections section, boolean existingOnly, boolean futureOnly, int date) {
    if (!section.isPartial())
      return 0; 
    DateTime now = new DateTime();
    int retval = 0;
    for (int i = 1; i < section.getStopCount(); i++) {
      Stop stop = section.getStopAt(i);
      if (!existingOnly || (stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0))
        if (!futureOnly || now.getMinutes() < (new DateTime(date, effectiveTime(stop, false))).getMinutes())
          retval++;  
    } 
    return retval;
  }
  
  /**
   * Fallback order for arrival is real-time arrival, planned arrival, real-time departure, then
   * planned departure, and departure mirrors it. Returns -1 only when all four are -1.
   */
  public static int effectiveTime(Stop stop, boolean departure) {
    int retval = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
    if (retval == -1)
      retval = departure ? stop.getDepartureTime() : stop.getArrivalTime(); 
    if (retval == -1)
      retval = departure ? stop.getRtArrivalTime() : stop.getRtDepartureTime(); 
    if (retval == -1)
      retval = departure ? stop.getArrivalTime() : stop.getDepartureTime(); 
    return retval;
  }
  
  /**
   * Gives t1 minus t2 in minutes, and a negative input yields Integer.MIN_VALUE as a no-value
   * result. E.g. (10130, 2330) gives 1530 - 1410 = 120.
   */
  public static int minutesBetween(int t1, int t2) {
    return (t1 < 0 || t2 < 0) ? Integer.MIN_VALUE : (toMinutes(t1) - toMinutes(t2));
  }
  
  /**
   * Digits above HHMM count whole days, e.g. 10130 gives (1 + 1*24)*60 + 30 = 1530.
   */
  public static int toMinutes(int hhmm) {
    return (hhmm / 100 % 100 + hhmm / 100 / 100 * 24) * 60 + hhmm % 100;
  }
  
  /**
   * A null date or null list counts as a match. With the filter's departureFlag, a connection
   * matches by its notice day; otherwise it matches by the day of its effective arrival. When
   * nothing in the loop matches, the first and last connections are tested once more by the same
   * rule.
   */
  public static boolean hasStopOn(DateTime date, ConnectionList connections) {
    if (date == null || connections == null)
      return true; 
    int dateVal = date.toDayCount();
    boolean useConnectionDay = connections.getFilter().departureFlag;
    for (int i = 0; i < connections.getSize(); i++) {
      Connection connection = connections.getConnectionAt(i);
      if (connection == null)
        continue; 
      // A connection without a notice falls through to the arrival-day test even in departure
      // mode.
      if (useConnectionDay && connection.getNotice() != null) {
        if (connection.getNotice().toDayCount() == dateVal)
          return true; 
        continue;
      } 
      if ((arrivalOf(connection)).toDayCount() == dateVal)
        return true; 
    } 
    if (useConnectionDay)
      return ((connections
        .getFirstConnection() != null && connections
        .getFirstConnection().getNotice().toDayCount() == dateVal) || ((connections
        .getLastConnection() != null && connections
        .getLastConnection().getNotice().toDayCount() == dateVal) ? true : false));
    return ((connections
      .getFirstConnection() != null && arrivalOf(connections
      
      .getFirstConnection()).toDayCount() == dateVal) || ((connections
      .getLastConnection() != null && arrivalOf(connections
      .getLastConnection()).toDayCount() == dateVal) ? true : false));
  }
  
  /**
   * Matches by getNote equality and returns the first matching index, or -1. The given
   * connection's note must not be null, since equals is called on it.
   */
  public static int indexOfConnection(List<? extends Connection> connections, Connection connection) {
    String id = connection.getNote();
    int i = -1;
    for (int j = 0; i == -1 && j < connections.size(); j++) {
      if (id.equals(connections.get(j).getNote()))
        i = j; 
    } 
    return i;
  }
}
