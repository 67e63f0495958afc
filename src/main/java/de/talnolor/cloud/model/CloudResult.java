package de.talnolor.cloud.model;

/**
 * Response of the cloud service; the part matching the request is set.
 */
public class CloudResult {
    private LoginResp loginResp;
    private DataSafeResp dataSafeLookUpResp;
    private DataSafeResp dataSafeStoreResp;

    public LoginResp getLoginResp() {
        return loginResp;
    }

    public DataSafeResp getDataSafeLookUpResp() {
        return dataSafeLookUpResp;
    }

    public DataSafeResp getDataSafeStoreResp() {
        return dataSafeStoreResp;
    }

    public static class LoginResp {
        private UserDto userDto;

        public UserDto getUserDto() {
            return userDto;
        }
    }

    /**
     * Status 0 means success. A lookup carries the stored value.
     */
    public static class DataSafeResp {
        private int status;
        private String dataSafeValue;

        public int getStatus() {
            return status;
        }

        public String getDataSafeValue() {
            return dataSafeValue;
        }
    }
}
