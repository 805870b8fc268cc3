/*
 * Holds a geocoded address with five final text fields filled through a Builder. Each builder
 * setter stores one value and returns the builder for chaining. build copies the current values
 * into a new address, and any field never set stays null.
 */
package com.bratetia.library.location.model;

/**
 * The place a fix was geocoded to.
 */
public class DGAddress {
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String cityCode;

    /**
     * Copies the builder's references at this moment, so later builder calls don't change an
     * address already built.
     */
    public DGAddress(Builder builder) {
        this.country = builder.country;
        this.countryCode = builder.countryCode;
        this.province = builder.province;
        this.city = builder.city;
        this.cityCode = builder.cityCode;
    }

    public static class Builder {
        private String country;
        private String countryCode;
        private String province;
        private String city;
        private String cityCode;

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder cityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        /**
         * Each call makes a new address, so one builder can be adjusted and built again for a
         * variant.
         */
        public DGAddress build() {
            return new DGAddress(this);
        }
    }
}
