/*
 * Pairs an error flag with the list of RoadshowProposedRoute entries named proposedroute; the flag
 * defaults to false and the list to null until they are set.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.RoadshowProposedRoute;

import java.util.List;

public class RoadshowProposedRouteDTO {

    private boolean error;
    private List<RoadshowProposedRoute> proposedroute;

    public List<RoadshowProposedRoute> getProposedroute() {
        return proposedroute;
    }

    public void setProposedroute(List<RoadshowProposedRoute> proposedroute) {
        this.proposedroute = proposedroute;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
