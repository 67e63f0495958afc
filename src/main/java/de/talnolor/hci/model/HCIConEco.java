/*
 * Gson model with an integer rating and a Float co2 value.
 */
package de.talnolor.hci.model;

public class HCIConEco {
    private Integer rating;
    private Float co2;

    public Integer getRating() {
        return rating;
    }

    public Float getCo2() {
        return co2;
    }
}
