/*
 * Serializable holder for the tier and country strings parsed from the remote response. Each field
 * stays null until it is set, and toString prints both values.
 */
package com.km.textoverphoto.remote.model;

import java.io.Serializable;

public class TierData implements Serializable {
    private String country;
    private String tier;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    @Override
    public String toString() {
        return "RenneroData{" +
                "country=" + country +
                ", tier=" + tier +
                '}';
    }
}
