/*
 * A mutable date and time kept as local wall-clock milliseconds, that is, local time counted as if
 * it were UTC, alongside a field array. Flags record which form is current: setMillis makes the
 * fields stale and setField makes millis stale. getMillis and field rebuild the stale side on
 * demand, so values set out of range are normalized on the next read. The calendar math counts
 * days from the start of 1968 and treats every fourth year as a leap year. A separate 1-based day
 * count from 1980 is used for journey dates.
 */
package app.journey2;

import app.format.SingletonHolder;
import app.journey3.CommonUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;

public class DateTime implements Serializable {
  private static final long serialVersionUID = 7012311450809735574L;
  
  /**
   * Local milliseconds since the epoch; toUtcMillis takes the zone offset back off.
   */
  public long millis;
  
  // day, month, year, hour, minute, second, millisecond, day of week
  public int[] fields = null;
  
  /**
   * False after setField. field() then rebuilds millis and fields, normalizing values such as
   * minute 75.
   */
  public boolean fieldsValid = false;
  
  /**
   * False while the array is missing or out of date with millis; field() and setField then fill it
   * from millis.
   */
  public boolean fieldsSet = false;
  
  public boolean millisValid = true;
  
  /**
   * Days before each month in a common year; callers add the leap day themselves.
   */
  public static final int[] daysBeforeMonth = new int[] { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
  
  /**
   * Shared by every instance: the zone offset in ms as last computed by the default constructor,
   * reused while cachedHour still matches.
   */
  public static long cachedOffset = 0L;
  
  /**
   * UTC hour count (ms / 3600000) at which cachedOffset was computed.
   */
  public static long cachedHour = 0L;
  
  public long getMillis() {
    if (!this.millisValid)
      recomputeMillis(); 
    return this.millis;
  }
  
  public long toUtcMillis() {
    return getMillis() - getZoneOffset();
  }
  
  public int getMinutes() {
    return (int)(getMillis() / 60000L);
  }
  
  public DateTime addMinutes(long minutes) {
    setMillis(getMillis() + 60000L * minutes);
    return this;
  }
  
  public int getHhmm() {
    return field(Calendar.HOUR_OF_DAY) * 100 + field(Calendar.MINUTE);
  }
  
  /**
   * Minutes since midnight.
   */
  public int getTimeOfDay() {
    return field(Calendar.HOUR_OF_DAY) * 60 + field(Calendar.MINUTE);
  }
  
  /**
   * Offset of the default zone in ms at the local date and time held in the fields, with the time
   * of day passed at minute precision.
   */
  public int getZoneOffset() {
    TimeZone defaultZone = TimeZone.getDefault();
    return defaultZone.getOffset(GregorianCalendar.AD, field(Calendar.YEAR), field(Calendar.MONTH), field(Calendar.DAY_OF_MONTH), field(Calendar.DAY_OF_WEEK), (field(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 + field(Calendar.MINUTE) * 60 * 1000));
  }
  
  /**
   * Builds the fields from millis, clamping negatives to 0. dateDay is the 1-based day since the
   * start of 1968, so millis 0 gives 732, and 732 % 7 + 1 = 5 matches Calendar.THURSDAY. Whole
   * years are peeled off, starting with 366 days for 1968. In a leap year, days from 60 on move
   * down one so the common-year table fits. Day 60 thus becomes 59, falls in February and is put
   * back to 60, giving the 29th.
   */
  public final void computeFields() {
    if (this.fields == null)
      this.fields = new int[8]; 
    if (this.millis < 0L)
      this.millis = 0L; 
    int dateField = (int)(this.millis / 60000L);
    // 1052640 minutes lie between 1968-01-01 and 1970-01-01
    int dateDay = (1052640 + dateField + 1440) / 1440;
    int dateDayOfWeek = dateDay % 7 + 1;
    int yearLength = 366;
    int dateYear = 0;
    int dateMonth = 0;
    while (dateDay > yearLength) {
      dateYear++;
      dateDay -= yearLength;
      yearLength = (dateYear % 4 == 0) ? 366 : 365;
    } 
    boolean leap = false;
    if (dateYear % 4 == 0 && dateDay >= 60) {
      dateDay--;
      leap = true;
    } 
    for (dateMonth = 11; dateMonth > 0 && daysBeforeMonth[dateMonth] >= dateDay; dateMonth--);
    if (leap && dateDay == 59)
      dateDay++; 
    dateDay -= daysBeforeMonth[dateMonth];
    dateYear += 1968;
    this.fields[2] = dateYear;
    // Zero-based month, as Calendar.MONTH uses.
    this.fields[1] = dateMonth + 1 - 1;
    this.fields[0] = dateDay;
    this.fields[3] = dateField % 1440 / 60;
    this.fields[4] = dateField % 60;
    this.fields[5] = (int)(this.millis % 60000L) / 1000;
    this.fields[6] = (int)(this.millis % 1000L);
    this.fields[7] = dateDayOfWeek;
    this.fieldsValid = true;
    this.fieldsSet = true;
  }
  
  /**
   * First folds month overflow into the year: month 12 becomes January of the next year, and -1
   * becomes December of the previous one. Years before 1970 are raised to 1970. The day count from
   * 1968 adds one leap day per earlier fourth year, and one more after February in a leap year.
   * The day of month is simply added, so day 32 spills into the next month. Subtracting 1052640
   * minutes and one day puts the first day of 1970 at 0.
   */
  public final void recomputeMillis() {
    int day = this.fields[0];
    int month = this.fields[1];
    int year = this.fields[2];
    if (month >= 0) {
      year += month / 12;
      month = month % 12 + 1;
    } else {
      year -= (11 - month) / 12;
      month = 12 - (-1 - month) % 12;
    } 
    if (year < 1970)
      year = 1970; 
    int dateDays = (year - 1968) * 365;
    if (month > 2 && year % 4 == 0)
      dateDays++; 
    dateDays += (year - 1968 + 3) / 4 + daysBeforeMonth[month - 1];
    long dateMinutes = this.fields[3] * 60L + this.fields[4];
    dateMinutes += (dateDays + day) * 1440L;
    dateMinutes -= 1052640L;
    dateMinutes -= 1440L;
    this.millis = dateMinutes * 60000L + (this.fields[5] * 1000L) + this.fields[6];
    this.millisValid = true;
  }
  
  public final int fieldIndex(int field) {
    if (field == Calendar.YEAR)
      return 2; 
    if (field == Calendar.MONTH)
      return 1; 
    if (field == Calendar.DAY_OF_MONTH)
      return 0; 
    if (field == Calendar.HOUR_OF_DAY)
      return 3; 
    if (field == Calendar.MINUTE)
      return 4; 
    if (field == Calendar.SECOND)
      return 5; 
    if (field == Calendar.MILLISECOND)
      return 6; 
    if (field == Calendar.DAY_OF_WEEK)
      return 7; 
    // Any other Calendar constant falls back to the millisecond slot.
    return 6;
  }
  
  /**
   * Edited fields go through millis and back, so they are normalized before being read. Fields
   * never built are computed from millis.
   */
  public int field(int field) {
    int index = fieldIndex(field);
    if (this.fieldsSet && !this.fieldsValid) {
      recomputeMillis();
      computeFields();
    } else if (!this.fieldsSet) {
      computeFields();
    } 
    return this.fields[index];
  }
  
  /**
   * A 1-based count with the first day of 1980 as 1. E.g. the first of March in the year after
   * 1980 gives 365 + 1 + 59 + 1 = 426. Any year before 1980 gives 0.
   */
  public int toDayCount() {
    int day = field(Calendar.DAY_OF_MONTH);
    int month = field(Calendar.MONTH) + 1;
    int year = field(Calendar.YEAR);
    if (year < 1980)
      return 0; 
    int days = (year - 1980) * 365;
    days += (year - 1980 + 3) / 4 + daysBeforeMonth[month - 1];
    if (month > 2 && year % 4 == 0)
      days++; 
    days += day;
    return days;
  }
  
  @Override
  public int hashCode() {
    long t = getMillis();
    return (int)(t >> 32L) ^ (int)t;
  }
  
  @Override
  public boolean equals(Object o) {
    // Equal when the local milliseconds match; getMillis brings millis up to date from edited
    // fields first.
    return (o instanceof DateTime && ((DateTime)o).getMillis() == getMillis());
  }
  
  @Override
  public String toString() {
    // Format is yyyy-MM-ddTHH:mm, with no seconds or zone.
    return formatIso();
  }
  
  public Date toDate() {
    return new Date(toUtcMillis());
  }
  
  public String formatTime(boolean showSeconds) {
    StringBuffer buf = new StringBuffer();
    int hours = field(Calendar.HOUR_OF_DAY);
    if (hours < 10)
      buf.append("0"); 
    buf.append(hours);
    buf.append(":");
    int minutes = field(Calendar.MINUTE);
    if (minutes < 10)
      buf.append("0"); 
    buf.append(minutes);
    if (showSeconds) {
      buf.append(":");
      int seconds = field(Calendar.SECOND);
      if (seconds < 10)
        buf.append("0"); 
      buf.append(seconds);
    } 
    return buf.toString();
  }
  
  public String formatShortTime() {
    return formatTime(false);
  }
  
  public String formatDate() {
    StringBuffer buf = new StringBuffer();
    buf.append(field(Calendar.YEAR));
    buf.append("-");
    int month = field(Calendar.MONTH) + 1;
    if (month < 10)
      buf.append("0"); 
    buf.append(month);
    buf.append("-");
    int day = field(Calendar.DAY_OF_MONTH);
    if (day < 10)
      buf.append("0"); 
    buf.append(day);
    return buf.toString();
  }
  
  public String formatIso() {
    return formatDate() + "T" + formatShortTime();
  }
  
  /**
   * Inverse of toDayCount, using the same year and leap walk as computeFields but counted from
   * 1980. It starts from millis 0, so the time is 00:00. It only sets fields, leaving millis stale
   * until read.
   */
  public static DateTime fromDays(int daySeries) {
    int yearLength = 366;
    int year = 0;
    int month = 0;
    int day = 0;
    while (daySeries > yearLength) {
      year++;
      daySeries -= yearLength;
      yearLength = (year % 4 == 0) ? 366 : 365;
    } 
    boolean leap = false;
    if (year % 4 == 0 && daySeries >= 60) {
      daySeries--;
      leap = true;
    } 
    for (month = 11; month > 0 && daysBeforeMonth[month] >= daySeries; month--);
    if (leap && daySeries == 59)
      daySeries++; 
    day = daySeries - daysBeforeMonth[month];
    year += 1980;
    DateTime res = new DateTime(0);
    res.setField(Calendar.DAY_OF_MONTH, day);
    res.setField(Calendar.MONTH, month + 1 - 1);
    res.setField(Calendar.YEAR, year);
    return res;
  }
  
  /**
   * time is HHMM and may exceed 2400; whole 2400s move to later days. E.g. day 10 with 2530 gives
   * day 11 at 01:30.
   */
  public static DateTime fromHourMinute(int daySeries, int time) {
    DateTime res = fromDays(daySeries + time / 2400);
    res.setField(Calendar.HOUR_OF_DAY, time % 2400 / 100);
    res.setField(Calendar.MINUTE, time % 100);
    return res;
  }
  
  /**
   * Reads yyyy-mm-dd with an optional Thh:mm, :ss and .fraction. Text after a '+' or '-' in the
   * time is cut off, and no offset is applied. Out-of-range hour, minute, second, year, month or
   * day throws RuntimeException, and non-numeric parts throw NumberFormatException.
   */
  public static DateTime parse(String inputTimeString) {
    DateTime newDateTime = new DateTime();
    // Starts at millis 0, so parts the string omits, such as the seconds or the whole time, stay
    // zero.
    newDateTime.setMillis(0L);
    int iSO8601timeindex = inputTimeString.indexOf("T");
    if (iSO8601timeindex != -1) {
      String datePart = inputTimeString.substring(0, iSO8601timeindex);
      String timePart = inputTimeString.substring(iSO8601timeindex + 1);
      int iSO8601TimezoneIndex = timePart.indexOf("+");
      if (iSO8601TimezoneIndex != -1)
        timePart = timePart.substring(0, iSO8601TimezoneIndex); 
      iSO8601TimezoneIndex = timePart.indexOf("-");
      if (iSO8601TimezoneIndex != -1)
        timePart = timePart.substring(0, iSO8601TimezoneIndex); 
      String[] timeSubParts = CommonUtils.splitByAnyChar(timePart, ":");
      int hour = Integer.parseInt(timeSubParts[0]);
      if (hour < 0 || hour > 23)
        throw new RuntimeException("ISO 8601 hour malformed"); 
      int minutes = Integer.parseInt(timeSubParts[1]);
      if (minutes < 0 || minutes > 59)
        throw new RuntimeException("ISO 8601 minute malformed"); 
      int seconds = 0;
      int millis = 0;
      if (timeSubParts.length > 2) {
        String secondPart = timeSubParts[2];
        String[] secondSubParts = secondPart.split("\\.");
        seconds = Integer.parseInt((secondSubParts.length > 1) ? secondSubParts[0] : secondPart);
        if (seconds < 0 || seconds > 59)
          throw new RuntimeException("ISO 8601 second malformed"); 
        if (secondSubParts.length > 1) {
          String millisPart = secondSubParts[1];
          millisPart = millisPart.replaceAll("[^0-9]", "");
          millis = Integer.parseInt(millisPart);
        } 
      } 
      newDateTime.setField(Calendar.HOUR_OF_DAY, hour);
      newDateTime.setField(Calendar.MINUTE, minutes);
      newDateTime.setField(Calendar.SECOND, seconds);
      newDateTime.setField(Calendar.MILLISECOND, millis);
      inputTimeString = datePart;
    } 
    String[] parts = CommonUtils.splitByAnyChar(inputTimeString, "-");
    int year = Integer.parseInt(parts[0]);
    int month = Integer.parseInt(parts[1]);
    int day = Integer.parseInt(parts[2]);
    // A year not written with four digits gets 2000 added.
    if (parts[0].length() != 4)
      year += 2000; 
    if (year < 1000)
      throw new RuntimeException("ISO 8601 year malformed"); 
    if (month < 1 || month > 12)
      throw new RuntimeException("ISO 8601 month malformed"); 
    if (day < 1 || day > 31)
      throw new RuntimeException("ISO 8601 day malformed"); 
    newDateTime.setField(Calendar.YEAR, year);
    newDateTime.setField(Calendar.MONTH, month - 1);
    newDateTime.setField(Calendar.DAY_OF_MONTH, day);
    return newDateTime;
  }
  
  /**
   * Fills the fields from millis first, so the other fields keep their current values. The value
   * is not range checked, and millis stays stale until read.
   */
  public DateTime setField(int field, int value) {
    int index = fieldIndex(field);
    if (!this.fieldsSet)
      computeFields(); 
    this.fields[index] = value;
    this.fieldsValid = false;
    this.fieldsSet = true;
    this.millisValid = false;
    return this;
  }
  
  public DateTime setMillis(long newMillis) {
    this.millis = newMillis;
    this.fieldsValid = false;
    this.fieldsSet = false;
    this.millisValid = true;
    return this;
  }
  
  /**
   * Treats the argument as UTC ms and adds the zone offset taken from this object's fields before
   * the change.
   */
  public DateTime setLocalMillis(long newMillis) {
    setMillis(newMillis + getZoneOffset());
    return this;
  }
  
  /**
   * Current time shifted to local wall-clock time. The zone offset is recomputed from a Calendar
   * for now only when the UTC hour count changes; otherwise the cached value is used.
   */
  public DateTime() {
    Objects.requireNonNull(SingletonHolder.getInstance());
    long currentTime = System.currentTimeMillis();
    Objects.requireNonNull(SingletonHolder.getInstance());
    long t = System.currentTimeMillis();
    if (cachedHour != t / 3600000L) {
      cachedHour = t / 3600000L;
      Objects.requireNonNull(SingletonHolder.getInstance());
      Calendar cal = Calendar.getInstance();
      TimeZone defaultZone = TimeZone.getDefault();
      cachedOffset = defaultZone.getOffset(GregorianCalendar.AD, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), (cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 + cal.get(Calendar.MINUTE) * 60 * 1000));
    } 
    this.millis = currentTime + cachedOffset + 0L;
  }
  
  public DateTime(int minutes) {
    this.millis = minutes * 60000L;
  }
  
  /**
   * getTimezoneOffset gives minutes of UTC minus local, so an offset of -60 adds 3600000 ms.
   */
  public DateTime(Date date) {
    long uctMillis = date.getTime();
    int offset = date.getTimezoneOffset();
    this.millis = uctMillis - offset * 60000;
  }
  
  public DateTime(DateTime anotherDT) {
    this.millis = anotherDT.getMillis();
  }
  
  /**
   * Takes a day count from 1980 and an HHMM time, resolved by fromHourMinute.
   */
  public DateTime(int daySeries, int time) {
    this(fromHourMinute(daySeries, time));
  }
}
