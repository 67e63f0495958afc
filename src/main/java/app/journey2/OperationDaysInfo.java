/*
 * Contract pairing operation days as a TimetableKey with a minimum and maximum count.
 */
package app.journey2;

public interface OperationDaysInfo {
    TimetableKey getOperationDays();

    int getMinCount();

    int getMaxCount();
}
