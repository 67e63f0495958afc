/*
 * Mutable bean of five strings for a begin date, an end date, selected days, selected weekdays and
 * a pause end, each with its own getter and setter. The class keeps them as raw strings and never
 * parses or cross-checks them, so format and consistency, such as the begin date coming before the
 * end date, rest with whoever sets them.
 */
package de.talnolor.hci.model;

public class HCISubscrDays {
    /**
     * All five fields start as null.
     */
    private String beginDate;
    private String endDate;
    private String selectedDays;
    private String selectedWeekdays;
    private String pauseEnd;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedWeekdays(String selectedWeekdays) {
        this.selectedWeekdays = selectedWeekdays;
    }

    public void setPauseEnd(String pauseEnd) {
        this.pauseEnd = pauseEnd;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSelectedWeekdays() {
        return selectedWeekdays;
    }

    public String getPauseEnd() {
        return pauseEnd;
    }

    public void setSelectedDays(String selectedDays) {
        this.selectedDays = selectedDays;
    }
}
