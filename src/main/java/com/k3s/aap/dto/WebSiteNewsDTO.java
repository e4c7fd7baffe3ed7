/*
 * Holds a list of AapWebsiteNew items named aapnews together with an error flag; both keep their
 * Java defaults, null and false, until they are set.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.AapWebsiteNew;

import java.util.List;

public class WebSiteNewsDTO {


    private boolean error;
    private List<AapWebsiteNew> aapnews;

    public List<AapWebsiteNew> getAapnews() {
        return aapnews;
    }

    public void setAapnews(List<AapWebsiteNew> aapnews) {
        this.aapnews = aapnews;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
