/*
 * Holds one nullable country code, which stays null until it is set and is left out of the JSON by
 * CountryCodeJson.
 */
package com.bytedance.sdk.account.country;

/**
 * 国家码数据
 */
public class CountryCodeHolder {

    /**
     * 国家码
     */
    private Integer countryCode;

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }

}
