package de.talnolor.cloud.model;

/**
 * One request to the cloud service. Exactly one of the parts is set, by the constructor used.
 */
public class CloudRequest {
    private LoginRequestData loginReq;
    private LogoutRequestData logoutReq;
    private DataReadRequestData dataSafeLookUpReq;
    private DataWriteRequestData dataSafeStoreReq;

    public CloudRequest(LoginRequestData loginReq) {
        this.loginReq = loginReq;
    }

    public CloudRequest(LogoutRequestData logoutReq) {
        this.logoutReq = logoutReq;
    }

    public CloudRequest(DataReadRequestData dataSafeLookUpReq) {
        this.dataSafeLookUpReq = dataSafeLookUpReq;
    }

    public CloudRequest(DataWriteRequestData dataSafeStoreReq) {
        this.dataSafeStoreReq = dataSafeStoreReq;
    }
}
