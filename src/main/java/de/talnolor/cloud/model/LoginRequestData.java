/*
 * Collects the fields of a login request through a chained builder. Each setter writes straight
 * into the one LoginRequestData the builder made when it was created and returns the builder.
 * create hands out that same object, and fields never set stay null.
 */
package de.talnolor.cloud.model;

/**
 * Login request of the cloud service. Built with {@link Builder}.
 */
public class LoginRequestData {
    private String user;
    private String passwd;
    /**
     * Boxed, so a login built without setMobile keeps null here rather than false.
     */
    private Boolean mobile;
    private String clientName;
    private String swVersion;
    private String dId;
    private String interVersion;
    private String swName;
    private String platform;

    public static class Builder {
        /**
         * Made once per builder, so every setter call on one builder fills this same object.
         */
        private final LoginRequestData data = new LoginRequestData();

        public Builder setUser(String user) {
            data.user = user;
            return this;
        }

        public Builder setPasswd(String passwd) {
            data.passwd = passwd;
            return this;
        }

        public Builder setMobile(Boolean mobile) {
            data.mobile = mobile;
            return this;
        }

        public Builder setClientName(String clientName) {
            data.clientName = clientName;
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
         * Returns the builder's only instance, not a copy: a setter called after create still
         * changes the returned object, and a second create returns the same one.
         */
        public LoginRequestData create() {
            return data;
        }
    }
}
