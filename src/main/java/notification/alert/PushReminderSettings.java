/*
 * Holds per-connection reminder and notification options as public mutable fields. createDefault
 * fills them from resource arrays, and serialize and the string constructor convert them to and
 * from a single "#=#"-separated string. createDefault reads each reminder's minutes through
 * readReminderMinutes and turns a value of zero into a disabled reminder. The string form is
 * positional: serialize writes 18 values in a fixed order and the string constructor reads them
 * back by the same indices, so both must change together and new values may only be appended.
 */
package notification.alert;

import android.content.Context;

import app.connection.request.TripRequest;

import app.journey2.Connection;

import de.talnolor.common.R;

import text.StringPad;

/**
 * Defines the settings for the push reminders of a connection
 */
public class PushReminderSettings {
    /**
     * Alert type code; it is stored as a name via alertTypeName and read back through the matching
     * valueOf helper, and createDefault derives arrivalMode from it.
     */
    public int alertType;
    public boolean arrivalMode = true;

    //used for reference to the connection
    public final Connection connection;
    /**
     * Connection and request are kept only as references; neither serialize nor the string
     * constructor stores them, so the caller must pass them again when restoring.
     */
    public final TripRequest request;

    //notification settings
    public boolean sendNotification = true;
    public boolean vibrate = true;
    public boolean silent = true;

    //notification reminder displaying check in for the connection
    public boolean boardReminderEnabled = true;
    public int boardReminderMinutes = 5;

    //additional notification settings
    public boolean playSound = false;
    public boolean showOnLockScreen = true;
    public boolean repeatAlert = false;

    // notification reminder displaying the time which you have to change
    public int changeReminderMinutes = 5;
    public boolean changeReminderEnabled = true;
    public int changeReminderMinutesValue = 5;

    //additional notification settings
    public boolean highPriority = true;

    // notification reminder shown before you have to leave for the departure place
    public boolean leaveReminderEnabled = true;
    public int leaveReminderMinutes = 5;

    //notification reminder before arriving
    public boolean checkOutReminderEnabled = false;
    public int checkOutReminderMinutes = 0;

    public PushReminderSettings(Connection c, TripRequest request, int alertType) {
        this.alertType = alertType;
        this.request = request;
        connection = c;
    }

    /**
     * Builds settings with reminder minutes from the resources and fixed notification flags that
     * override most field initializers: sendNotification, silent, showOnLockScreen and
     * highPriority become false although their declarations default to true.
     */
    public static PushReminderSettings createDefault(Context context, Connection c, TripRequest request, int alertType) {
        PushReminderSettings aSettings = new PushReminderSettings(c, request, alertType);

        // init with values of enabled intervals in the resources
        int boardReminderMinutes = readReminderMinutes(context, R.array.haf_push_reminder_time_board_minutes, R.integer.haf_push_reminder_time_board_minutes_default_index);
        int changeReminderMinutes = readReminderMinutes(context, R.array.haf_push_reminder_time_change_minutes, R.integer.haf_push_reminder_time_change_minutes_default_index);
        int leaveReminderMinutes = readReminderMinutes(context, R.array.haf_push_reminder_time_leave_minutes, R.integer.haf_push_reminder_time_leave_minutes_default_index);
        int checkOutReminderMinutes = readReminderMinutes(context, R.array.haf_push_reminder_time_check_out_minutes, R.integer.haf_push_reminder_time_check_out_minutes_default_index);


        // A reminder is enabled only for a positive minute value, so a resource entry of 0
        // switches it off while still storing the 0.
        aSettings.boardReminderEnabled = boardReminderMinutes > 0;
        aSettings.boardReminderMinutes = boardReminderMinutes;

        aSettings.changeReminderEnabled = changeReminderMinutes > 0;
        aSettings.changeReminderMinutesValue = changeReminderMinutes;

        aSettings.leaveReminderEnabled = leaveReminderMinutes > 0;
        aSettings.leaveReminderMinutes = leaveReminderMinutes;

        aSettings.checkOutReminderEnabled = checkOutReminderMinutes > 0;
        aSettings.checkOutReminderMinutes = checkOutReminderMinutes;

        // True only for alert type 2; any other type clears it.
        aSettings.arrivalMode = alertType == 2;
        aSettings.sendNotification = false;
        aSettings.vibrate = true;
        aSettings.silent = false;
        aSettings.playSound = false;
        aSettings.showOnLockScreen = false;
        aSettings.repeatAlert = false;
        aSettings.highPriority = false;

        return aSettings;

    }

    /**
     * Picks the default entry of an int-array resource by an index stored in an integer resource;
     * for example the array {0, 5, 10} with index 1 yields 5. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int readReminderMinutes(Context context, int resourceArrayId, int configIdDefaultKey) {
        int[] minTimes = context.getResources().getIntArray(resourceArrayId);
        int limit = context.getResources().getInteger(configIdDefaultKey);
        return minTimes[limit];
    }

    public final String serialize() {
        //Note: make sure to append all new values at the end to prevent to break the current serialize and deserialize
        String[] values = new String[] {
                androidx.constraintlayout.motion.widget.EnumInts.alertTypeName(alertType),
                arrivalMode ? "1" : "0",            //1
                sendNotification ? "1" : "0",       //2
                vibrate ? "1" : "0",                //3
                silent ? "1" : "0",                 //4
                boardReminderEnabled ? "1" : "0",   //5
                String.valueOf(boardReminderMinutes),//6
                playSound ? "1" : "0",              //7
                showOnLockScreen ? "1" : "0",       //8
                repeatAlert ? "1" : "0",            //9
                String.valueOf(changeReminderMinutes), //10
                changeReminderEnabled ? "1" : "0",  //11
                String.valueOf(changeReminderMinutesValue),//12
                //Append below new stuff
                highPriority ? "1" : "0",           //13
                leaveReminderEnabled ? "1" : "0",     //14
                String.valueOf(leaveReminderMinutes), //15
                checkOutReminderEnabled ? "1" : "0",     //16
                String.valueOf(checkOutReminderMinutes), //17
        };
        // Joins the values with the "#=#" separator between them but not before the first, e.g. a
        // type name, "1" and "0" become "name#=#1#=#0"; booleans are written as "1" or "0".
        String serialized = "";
        for (String value : values) {
            if (serialized.length() > 0) {
                serialized = StringPad.concat(serialized, "#=#");
            }
            serialized = StringPad.concat(serialized, value);
        }
        return serialized;
    }

    public PushReminderSettings(Connection c, TripRequest request, String serialized) {
        connection = c;
        this.request = request;

        // Reads positionally and expects all 18 values; a shorter string, including one whose
        // trailing empty values String.split dropped, throws ArrayIndexOutOfBoundsException, and a
        // non-numeric minute field throws NumberFormatException. Any flag other than "1" reads as
        // false.
        final String[] line = serialized.split("#=#");
        alertType = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$notification$data$ConnectionAlert$AlertType$s$valueOf(line[0]);
        arrivalMode = "1".equals(line[1]);
        sendNotification = "1".equals(line[2]);
        vibrate = "1".equals(line[3]);
        silent = "1".equals(line[4]);
        boardReminderEnabled = "1".equals(line[5]);
        boardReminderMinutes = Integer.parseInt(line[6]);
        playSound = "1".equals(line[7]);
        showOnLockScreen = "1".equals(line[8]);
        repeatAlert = "1".equals(line[9]);
        changeReminderMinutes = Integer.parseInt(line[10]);
        changeReminderEnabled = "1".equals(line[11]);
        changeReminderMinutesValue = Integer.parseInt(line[12]);
        highPriority = "1".equals(line[13]);
        leaveReminderEnabled = "1".equals(line[14]);
        leaveReminderMinutes = Integer.parseInt(line[15]);
        checkOutReminderEnabled = "1".equals(line[16]);
        checkOutReminderMinutes = Integer.parseInt(line[17]);
    }
}
