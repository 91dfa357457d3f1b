package com.sj.hichat88.bean;

import java.io.Serializable;

/**
 * A country of the picker: its name and its area code with "+", e.g. "+86".
 */
public class CountryInfo implements Serializable {
    private final String country;
    private final String code;

    public CountryInfo(String country, String code) {
        this.country = country;
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
