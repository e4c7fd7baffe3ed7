/*
 * Carries an error flag and the list of RoadshowRealRoute entries named realroute, both plain
 * fields read and written only through the accessors below.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.RoadshowRealRoute;

import java.util.List;

public class RoadshowRealRouteDTO {

    private boolean error;

    private List<RoadshowRealRoute> realroute;

    public List<RoadshowRealRoute> getRealroute() {
        return realroute;
    }

    public void setRealroute(List<RoadshowRealRoute> realroute) {
        this.realroute = realroute;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
