/*
 * Pairs an error flag with a list of AapNewsByOtherChannel items named newsbyothers; the list
 * stays null until setNewsbyothers is called.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.AapNewsByOtherChannel;

import java.util.List;

public class AapNewsByOtherChannelDTO {

    private boolean error;
    private List<AapNewsByOtherChannel> newsbyothers;

    public List<AapNewsByOtherChannel> getNewsbyothers() {
        return newsbyothers;
    }

    public void setNewsbyothers(List<AapNewsByOtherChannel> newsbyothers) {
        this.newsbyothers = newsbyothers;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
