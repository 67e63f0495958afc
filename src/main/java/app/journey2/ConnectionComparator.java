/*
 * Orders connections for sorting. A connection whose id is "MASTERCON-0" is placed before all
 * others, and two such connections compare equal. The rest are compared by the key that sortType
 * selects. Ties, and sort types without a case, fall back to the time comparison. Times become
 * whole minutes built from the connection's notice day count and its HHMM stop time, so a late
 * departure on one day still sorts before an early one on the next.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;

import java.util.Comparator;

public class ConnectionComparator implements Comparator {
  public final TalnolorDataTypes.ConnectionSortType sortType;
  
  /**
   * When true, compareArrival ranks by departure first and uses arrival only to break ties. When
   * false, arrival comes first and departure breaks ties.
   */
  public final boolean byDeparture;
  
  public ConnectionComparator(TalnolorDataTypes.ConnectionSortType tp, boolean departure) {
    this.sortType = tp;
    this.byDeparture = departure;
  }
  
  public final int compareDeparture(Connection con1, Connection con2) {
    DateTime dt1 = new DateTime(con1.getNotice().toDayCount(), con1.getDepartureStop().getDepartureTime());
    DateTime dt2 = new DateTime(con2.getNotice().toDayCount(), con2.getDepartureStop().getDepartureTime());
    return dt1.getMinutes() - dt2.getMinutes();
  }
  
  public final int compareArrival(Connection con1, Connection con2) {
    int ret = 0;
    if (this.byDeparture)
      ret = compareDeparture(con1, con2); 
    if (ret == 0) {
      DateTime dt1 = new DateTime(con1.getNotice().toDayCount(), con1.getArrivalStop().getArrivalTime());
      DateTime dt2 = new DateTime(con2.getNotice().toDayCount(), con2.getArrivalStop().getArrivalTime());
      ret = dt1.getMinutes() - dt2.getMinutes();
    } 
    if (!this.byDeparture && ret == 0)
      ret = compareDeparture(con1, con2); 
    return ret;
  }
  
  @Override
  public int compare(Object obj1, Object obj2) {
    Connection con1 = (Connection)obj1;
    Connection con2 = (Connection)obj2;
    int ret = 0;
    if ("MASTERCON-0".equals(con1.getId())) {
      ret = ("MASTERCON-0".equals(con2.getId())) ? 0 : -1;
    } else if ("MASTERCON-0".equals(con2.getId())) {
      ret = 1;
    } else {
      switch (this.sortType) {
        case TIME_AUTO:
          ret = compareArrival(con1, con2);
          break;
        case DURATION:
          ret = con1.getDuration() - con2.getDuration();
          break;
        case COMFORT:
          ret = con1.getTransferTime() - con2.getTransferTime();
          break;
        default:
          break;
      }
      // TIME_AUTO has already compared times, so only the other sort types need this tie-break.
      if (ret == 0 && this.sortType != TalnolorDataTypes.ConnectionSortType.TIME_AUTO)
        ret = compareArrival(con1, con2); 
    } 
    return ret;
  }
}
