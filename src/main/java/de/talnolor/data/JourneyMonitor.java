/*
 * Abstract base that holds the settings for monitoring one journey: weekday repetition, flags, end
 * date, pause limit, sound switch, notification timings, subscribed channel ids and a status.
 * Subclasses provide the identity through getId and setId and make new instances through
 * createCopy, and copyTo moves all of this shared state into such an instance. Flags are
 * upper-case strings in a list that is null when nothing is set. addMonitorFlags,
 * removeMonitorFlags and areAllMonitorFlagsSet take comma separated input and upper-case it first.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import app.journey2.DateTime;

import app.journey3.CommonUtils;

import kotlin.collections.CollectionsKt;

public abstract class JourneyMonitor {

    /**
     * Key for intents
     */
    public static String INTENT_EXTRA_SID = "sid";
    /**
     * Single instance of the empty Companion holder, whose private constructor has no other caller
     * in this code.
     */
    public static final JourneyMonitor.Companion Companion =  new JourneyMonitor.Companion();
    private String partDescription;
    /**
     * Starts as seven false entries; isRepetitionSet turns true once any entry is true.
     */
    private boolean[] selectedWeekdays;
    /**
     * Null means no flags: it starts null and removeMonitorFlags sets it back to null when the
     * last entry goes. Entries added through addMonitorFlags are upper case and unique.
     */
    private List<String> monitorFlags;
    private DateTime endDate;
    /**
     * Null means not paused; otherwise isPaused compares it with a freshly created DateTime.
     */
    private DateTime pauseLimit;
    private boolean noSound;
    private JourneyMonitor.MonitorStatus status;
    /**
     * Starts as an empty list; getSubscribedChannelIds hands out this live list, so callers can
     * change it in place.
     */
    private List<String> subscribedChannelIds;
    private int notifyDepartureWithoutRTMin;
    private int notifyLeadTime;
    private int notifyInitialDelay;

    /**
     * A new monitor has status NONE, no weekday selected, no flags, null dates and all three
     * notify settings at -1.
     */
    public JourneyMonitor() {
        this.status = JourneyMonitor.MonitorStatus.NONE;
        this.selectedWeekdays = (new boolean[]{false, false, false, false, false, false, false});
        this.subscribedChannelIds = new ArrayList<>();
        this.notifyDepartureWithoutRTMin = -1;
        this.notifyLeadTime = -1;
        this.notifyInitialDelay = -1;
    }

    public abstract JourneyMonitor createCopy();

    /**
     * Copies every field of this base class into the given instance and returns that same
     * instance; subclass fields are not touched. The id goes through the abstract setId. The
     * weekday array, flag list and channel list get new containers, so later edits to one
     * monitor's containers do not show in the other, and both DateTime values are rebuilt through
     * the DateTime constructor.
     */
    public JourneyMonitor copyTo(JourneyMonitor destNewInstance) {
        destNewInstance.setId(this.getId());
        destNewInstance.status = this.status;
        boolean[] weekdays = this.selectedWeekdays;
        boolean[] copyOfSelectedWeekdays = Arrays.copyOf(weekdays, weekdays.length);
        destNewInstance.selectedWeekdays = copyOfSelectedWeekdays;
        destNewInstance.partDescription = this.partDescription;
        List<String> currentFlags = this.getMonitorFlags();
        destNewInstance.monitorFlags = currentFlags != null ? CollectionsKt.toList(currentFlags) : null;
        DateTime currentEndDate = this.endDate;
        destNewInstance.endDate = currentEndDate != null ? new DateTime(currentEndDate) : null;
        destNewInstance.subscribedChannelIds = CollectionsKt.toMutableList(this.subscribedChannelIds);
        destNewInstance.noSound = this.noSound;
        DateTime currentPauseLimit = this.pauseLimit;
        destNewInstance.pauseLimit = currentPauseLimit != null ? new DateTime(currentPauseLimit) : null;
        destNewInstance.notifyDepartureWithoutRTMin = this.notifyDepartureWithoutRTMin;
        destNewInstance.notifyLeadTime = this.notifyLeadTime;
        destNewInstance.notifyInitialDelay = this.notifyInitialDelay;

        return destNewInstance;
    }

    /**
     * Returns null in this class; the method is not final, so subclasses may return a name.
     */
    public String getDestinationLocationName() {
        return null;
    }

    /**
     * Same as getDestinationLocationName, for the start location.
     */
    public String getStartLocationName() {
        return null;
    }

    /**
     * Merges comma separated flags into the list after upper-casing them; empty input returns
     * before anything changes. Each piece from CommonUtils.splitByAnyChar is added unless already
     * present. With [A] stored and pieces B and A from "b,a", the result is [A, B].
     */
    public final void addMonitorFlags(String flags) {
        if (flags.length() == 0) {
            return;
        }

        List<String> currentFlags = this.getMonitorFlags();
        List<String> newFlags = currentFlags != null ? CollectionsKt.toMutableList(currentFlags) : new ArrayList<String>();

        // Locale.ROOT keeps upper-casing independent of the default locale, so the same input
        // always gives the same stored flag.
        Locale locale = Locale.ROOT;
        String upperFlags = flags.toUpperCase(locale);

        for(String flag : CommonUtils.splitByAnyChar(upperFlags, ",")) {
            if (!newFlags.contains(flag)) {
                newFlags.add(flag);
            }
        }

        // Assigns a new list instead of editing the stored one, so a list given earlier to
        // setMonitorFlags is not modified.
        this.monitorFlags = newFlags;
    }

    /**
     * True only when every upper-cased input piece equals some stored entry. Empty input gives
     * true even with no flags; otherwise a null list gives false. Matching is exact and
     * case-sensitive, so lower-case entries stored through setMonitorFlags never match.
     */
    public final boolean areAllMonitorFlagsSet(String flags) {
        if (flags.length() == 0) {
            return true;
        } else {
            List<String> currentFlags = this.getMonitorFlags();
            if (currentFlags == null) {
                return false;
            } else {
                Locale locale = Locale.ROOT;
                String upperFlags = flags.toUpperCase(locale);

                for(String flag : CommonUtils.splitByAnyChar(upperFlags, ",")) {
                    boolean found = false;
                    int i = 0;

                    for(int size = currentFlags.size(); i < size; ++i) {
                        String it = currentFlags.get(i);
                        if (Objects.equals(it, flag)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public final DateTime getEndDate() {
        return this.endDate;
    }

    public abstract String getId();

    /**
     * Returns a copy made by Kotlin's toList, or null when no flags are set; changing the copy
     * leaves this monitor unchanged.
     */
    public final List<String> getMonitorFlags() {
        List<String> currentFlags = this.monitorFlags;
        return currentFlags != null ? CollectionsKt.toList(currentFlags) : null;
    }

    public final boolean getNoSound() {
        return this.noSound;
    }

    public final int getNotifyDepartureWithoutRTMin() {
        return this.notifyDepartureWithoutRTMin;
    }

    public final int getNotifyInitialDelay() {
        return this.notifyInitialDelay;
    }

    public final int getNotifyLeadTime() {
        return this.notifyLeadTime;
    }

    public final String getPartDescription() {
        return this.partDescription;
    }

    public final DateTime getPauseLimit() {
        return this.pauseLimit;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this monitor.
     */
    public final boolean[] getSelectedWeekdays() {
        return this.selectedWeekdays;
    }

    public final JourneyMonitor.MonitorStatus getStatus() {
        return this.status;
    }

    public final List<String> getSubscribedChannelIds() {
        return this.subscribedChannelIds;
    }

    /**
     * False both for a null list and for an empty list, which setMonitorFlags can store.
     */
    public final boolean isAnyMonitorFlagSet() {
        List<String> currentFlags = this.getMonitorFlags();
        return currentFlags != null && !currentFlags.isEmpty();
    }

    /**
     * Compares getMinutes of the limit with that of a new DateTime; equal minutes count as not
     * paused.
     */
    public final boolean isPaused() {
        DateTime currentPauseLimit = this.pauseLimit;
        return currentPauseLimit != null ? currentPauseLimit.getMinutes() > (new DateTime()).getMinutes() : false;
    }

    /**
     * Stops at the first true entry; an all-false or zero-length array gives false.
     */
    public final boolean isRepetitionSet() {
        boolean anySelected = false;
        boolean[] weekdays = this.selectedWeekdays;
        int length = weekdays.length;

        for(int i = 0; i < length; ++i) {
            if (weekdays[i]) {
                anySelected = true;
                break;
            }
        }

        return anySelected;
    }

    /**
     * Removes each stored entry equal to one of the upper-cased input pieces; empty input or a
     * null list leaves the state unchanged. With [A, B] stored, removing "a" leaves [B], while
     * removing "a,b" sets the list to null.
     */
    public final void removeMonitorFlags(String flags) {
        List<String> currentFlags = this.getMonitorFlags();
        if (flags.length() != 0 && currentFlags != null) {
            Locale locale = Locale.ROOT;
            String upperFlags = flags.toUpperCase(locale);
            String[] flagsToRemove = CommonUtils.splitByAnyChar(upperFlags, ",");
            // keep only the flags that are not listed for removal
            Vector<String> remainingFlags = new Vector<>();
            int size = currentFlags.size();
            for (int i = 0; i < size; i++) {
                boolean remove = false;
                for (String flag : flagsToRemove) {
                    if (Objects.equals(currentFlags.get(i), flag)) {
                        remove = true;
                        break;
                    }
                }
                if (!remove) {
                    remainingFlags.add(currentFlags.get(i));
                }
            }
            // An empty result is stored as null, so isAnyMonitorFlagSet and areAllMonitorFlagsSet
            // treat it like a monitor that never had flags.
            this.monitorFlags = remainingFlags.size() == 0 ? null : remainingFlags;
        }
    }

    public final void setEndDate(DateTime dateTime) {
        this.endDate = dateTime;
    }

    public abstract void setId(String id);

    /**
     * Stores the caller's list as is, with no copy and no upper-casing; null clears all flags.
     */
    public final void setMonitorFlags(List<String> flags) {
        this.monitorFlags = flags;
    }

    public final void setNoSound(boolean b) {
        this.noSound = b;
    }

    public final void setNotifyDepartureWithoutRTMin(int i) {
        this.notifyDepartureWithoutRTMin = i;
    }

    public final void setNotifyInitialDelay(int i) {
        this.notifyInitialDelay = i;
    }

    public final void setNotifyLeadTime(int i) {
        notifyLeadTime = i;
    }

    public final void setPartDescription( String s) {
        partDescription = s;
    }

    public final void setPauseLimit( DateTime dateTime) {
        pauseLimit = dateTime;
    }

    /**
     * Stores the array reference as passed, without a length check; copyTo copies whatever length
     * it has.
     */
    public final void setSelectedWeekdays( boolean[] weekdays) {
        selectedWeekdays = weekdays;
    }

    public final void setStatus( JourneyMonitor.MonitorStatus monitorStatus) {
        status = monitorStatus;
    }

    /**
     * Stores the list reference directly, so the caller's later edits show in this monitor.
     */
    public final void setSubscribedChannelIds( List<String> channelIds) {
        subscribedChannelIds = channelIds;
    }

    /**
     * Monitor status.
     *
     */
    public enum MonitorStatus {
        NONE,
        INVALID,
        ACTIVE,
        MONITORING,
        END_OF_MONITORING,
        EXPIRED,
        DEACTIVATED_BY_USER,
        NOT_MATCHING,
        SNOOZED_TODAY
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
