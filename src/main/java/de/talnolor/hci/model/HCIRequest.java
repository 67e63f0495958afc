/*
 * Top-level request object: id, version, extension, language, auth and client data, three Integer
 * indexes and a list of service request frames. Callers build it through the setters and add
 * HCIServiceRequestFrame entries to svcReqL; every field except svcReqL starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIRequest {
    private String id;
    private HCIVersion ver;
    private HCIExtension ext;
    private String lang;
    private HCIAuth auth;
    private HCIClient client;
    private Integer graphIdx;
    private Integer subGraphIdx;
    private Integer viewIdx;
    /**
     * Starts empty, and getSvcReqL returns this same list, so frames added through it become part
     * of the request.
     */
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIVersion getVer() {
        return ver;
    }

    public void setVer(HCIVersion ver) {
        this.ver = ver;
    }

    public void setExt(HCIExtension ext) {
        this.ext = ext;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public HCIAuth getAuth() {
        return auth;
    }

    public void setAuth(HCIAuth auth) {
        this.auth = auth;
    }

    public HCIClient getClient() {
        return client;
    }

    public void setClient(HCIClient client) {
        this.client = client;
    }

    public Integer getGraphIdx() {
        return graphIdx;
    }

    public void setGraphIdx(Integer graphIdx) {
        this.graphIdx = graphIdx;
    }

    public Integer getSubGraphIdx() {
        return subGraphIdx;
    }

    public void setSubGraphIdx(Integer subGraphIdx) {
        this.subGraphIdx = subGraphIdx;
    }

    public Integer getViewIdx() {
        return viewIdx;
    }

    public void setViewIdx(Integer viewIdx) {
        this.viewIdx = viewIdx;
    }

    public List<HCIServiceRequestFrame> getSvcReqL() {
        return svcReqL;
    }

    /**
     * Stores the given list object itself rather than a copy, so later changes to the caller's
     * list show up here. Passing null makes getSvcReqL return null.
     */
    public void setSvcReqL(List<HCIServiceRequestFrame> svcReqL) {
        this.svcReqL = svcReqL;
    }
}
