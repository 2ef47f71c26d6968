/*
 * Adds the brand's account settings to the base reply. Gson fills account_settings from the key of
 * the same name and leaves it null when that key is absent.
 */
package com.pelbera.app_data;


/**
 * Reply of getBrandingInfoBySlug; stored by PreferenceKeeper and read into AppCommon.BRAND_SETTINGS.
 */
public class Branding extends CallResult {

    private AccountSettings account_settings;

    public AccountSettings getAccount_settings() {
        return account_settings;
    }

    public void setAccount_settings(AccountSettings account_settings) {
        this.account_settings = account_settings;
    }

}
