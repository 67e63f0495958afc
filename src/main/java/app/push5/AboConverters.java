/*
 * Converts abo fields to and from single strings for storage: a status by its enum name, string
 * lists joined with ";", and weekdays as a run of '1' and '0' characters. Null maps to null in
 * both directions.
 */
package app.push5;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import de.talnolor.data.JourneyMonitor;

public class AboConverters {
    public static JourneyMonitor.MonitorStatus statusFromString(String value) {
        // valueOf throws IllegalArgumentException for a name that is not a MonitorStatus constant.
        return value == null ? null : JourneyMonitor.MonitorStatus.valueOf(value);
    }

    public static String statusToString(JourneyMonitor.MonitorStatus status) {
        return status == null ? null : status.name();
    }

    public static List<String> stringListFromString(String value) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to it or remove from it.
        return value == null ? null : Arrays.asList(value.split(";"));
    }

    public static String stringListToString(List<String> arr) {
        return arr == null ? null : TextUtils.join(";", arr);
    }

    /**
     * Reads exactly the first seven characters, so a shorter string throws; "1000001" sets only
     * the first and the last day.
     */
    public static boolean[] weekdaysFromString(String weekDayString) {
        if(weekDayString == null) {
            return null;
        } else {
            boolean[] dayList = new boolean[7];

            for(int i = 0; i < 7; ++i) {
                dayList[i] = weekDayString.charAt(i) == '1';
            }

            return dayList;
        }
    }


    /**
     * Writes one digit per entry, so a seven-element array round-trips:
     * {true,false,false,false,false,false,true} becomes "1000001".
     */
    public static String weekdaysToString(boolean[] dayList) {
        if(dayList == null) {
            return null;
        } else {
            StringBuilder weekDaysString = new StringBuilder();
            int length = dayList.length;

            for(int i = 0; i < length; ++i) {
                boolean day = dayList[i];
                if(day) {
                    weekDaysString.append("1");
                } else {
                    weekDaysString.append("0");
                }
            }

            return weekDaysString.toString();
        }
    }
}
