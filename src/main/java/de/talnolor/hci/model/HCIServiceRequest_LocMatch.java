/*
 * Request that matches a location input, optionally narrowed by a country string and a data
 * source. All three fields start null and each has a getter and a setter.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_LocMatch extends HCIServiceRequest {
    private HCILocationInput input;
    private String cntry;
    private HCILocMatchDataSource dts;

    public HCILocationInput getInput() {
        return input;
    }

    public void setInput(HCILocationInput input) {
        this.input = input;
    }

    public String getCntry() {
        return cntry;
    }

    public void setCntry(String cntry) {
        this.cntry = cntry;
    }

    public HCILocMatchDataSource getDts() {
        return dts;
    }

    public void setDts(HCILocMatchDataSource dts) {
        this.dts = dts;
    }
}
