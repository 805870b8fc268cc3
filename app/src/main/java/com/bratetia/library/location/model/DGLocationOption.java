package com.bratetia.library.location.model;

/**
 * What a location request asks for.
 */
public class DGLocationOption {
    /** Accuracy and power, in this order: SystemLocationProvider reads the ordinal. */
    public enum LocationMode {
        LOW_POWER, BALANCED, HIGH_ACCURACY
    }

    public LocationMode locationMode = LocationMode.HIGH_ACCURACY;
    /** Geocode the fix and convert it to coorType. */
    public boolean needAddress = true;
    /** "wgs84" or "gcj02"; any other value keeps the provider's coordinates. */
    public String coorType;
    /** Update interval in milliseconds; the Tencent provider also takes it as the timeout. */
    public long interval;
    public boolean onceTask;

    public static class Builder {
        private final DGLocationOption option = new DGLocationOption();

        public Builder setOnceTask(boolean onceTask) {
            option.onceTask = onceTask;
            return this;
        }

        public Builder setInterval(long interval) {
            option.interval = interval;
            return this;
        }

        public Builder setSetCoorType(String coorType) {
            option.coorType = coorType;
            return this;
        }

        public DGLocationOption build() {
            return option;
        }
    }
}
