package de.talnolor.hci.model;

/**
 * Subscription of the messages of a region (regionId) or of a line (lineName with a daily time
 * window from beginTime to endTime).
 */
public class HCISubscrStatistics {
    private Integer regionId;
    private String lineName;
    private String beginTime;
    private String endTime;
    private HCISubscrDays serviceDays;

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }
}
