/*
 * Same shape as the location share result: a subject string and a text string, read through
 * getters.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_ShareTrip extends HCIServiceResult {
    private String subject;
    private String text;

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }
}
