/*
 * Wraps a list of Roadshow entries with an error flag; isError and getRoadshows return whatever
 * the setters last stored.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.Roadshow;

import java.util.List;

public class RoadshowsDTO {

    private boolean error;

    private List<Roadshow> roadshows;

    public List<Roadshow> getRoadshows() {
        return roadshows;
    }

    public void setRoadshows(List<Roadshow> roadshows) {
        this.roadshows = roadshows;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
