/*
 * A Serializable bean holding one agency logo value, filled by Gson from the agency_logo key.
 */
package com.pelbera.app_data;

import java.io.Serializable;

public class Agency implements Serializable {

    private String agency_logo;

    public String getAgency_logo() {
        return agency_logo;
    }

    public void setAgency_logo(String agency_logo) {
        this.agency_logo = agency_logo;
    }
}
