/*
 * Collects the fields of a data-safe write request through a fluent builder. Each setter writes
 * one field of a single instance held by the builder and returns the builder for chaining. The
 * finished request is wrapped by the matching CloudRequest constructor.
 */
package de.talnolor.cloud.model;

/**
 * Stores one data-safe value of a user. Built with {@link Builder}.
 */
public class DataWriteRequestData {
    private String userToken;
    private String dataSafeKey;
    private String dataSafeValue;
    private String authKey;
    private String swVersion;
    private String dId;
    private String interVersion;
    private String swName;
    private String platform;

    public static class Builder {
        private final DataWriteRequestData data = new DataWriteRequestData();

        public Builder setUserToken(String userToken) {
            data.userToken = userToken;
            return this;
        }

        public Builder setDataSafeKey(String dataSafeKey) {
            data.dataSafeKey = dataSafeKey;
            return this;
        }

        /**
         * The value stored under the data-safe key; a lookup later returns it in DataSafeResp.
         */
        public Builder setDataSafeValue(String dataSafeValue) {
            data.dataSafeValue = dataSafeValue;
            return this;
        }

        public Builder setAuthKey(String authKey) {
            data.authKey = authKey;
            return this;
        }

        public Builder setSwVersion(String swVersion) {
            data.swVersion = swVersion;
            return this;
        }

        public Builder setdId(String dId) {
            data.dId = dId;
            return this;
        }

        public Builder setInterVersion(String interVersion) {
            data.interVersion = interVersion;
            return this;
        }

        public Builder setSwName(String swName) {
            data.swName = swName;
            return this;
        }

        public Builder setPlatform(String platform) {
            data.platform = platform;
            return this;
        }

        /**
         * Returns the held instance itself, not a copy. A second create() returns the same object,
         * and a setter called afterwards changes the request already handed out. Fields never set
         * stay null.
         */
        public DataWriteRequestData create() {
            return data;
        }
    }
}
