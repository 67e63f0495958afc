package de.talnolor.hci.model;

public enum HCISubscrMonitorFlags {
    ;

    private final String value;

    HCISubscrMonitorFlags(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static HCISubscrMonitorFlags fromValue(String value) {
        for (HCISubscrMonitorFlags c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
