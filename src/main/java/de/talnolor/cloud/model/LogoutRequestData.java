/*
 * Collects the fields of a logout request with a chained builder whose setters write into one
 * LogoutRequestData made with the builder. create returns that instance itself, so later setter
 * calls still change it, and unset fields stay null.
 */
package de.talnolor.cloud.model;

/**
 * Ends the server session of a user token. Built with {@link Builder}.
 */
public class LogoutRequestData {
    private String userToken;
    private String dId;
    private String swName;
    private String platform;

    public static class Builder {
        private final LogoutRequestData data = new LogoutRequestData();

        public Builder setUserToken(String userToken) {
            data.userToken = userToken;
            return this;
        }

        public Builder setdId(String dId) {
            data.dId = dId;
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

        public LogoutRequestData create() {
            return data;
        }
    }
}
