/*
 * Groups an error flag with two version-history parts, a NationalVersionHistory and a
 * StateVersionHistory. Each is set and read on its own, so either may be null while the other is
 * present.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.NationalVersionHistory;
import com.k3s.aap.datamodels.StateVersionHistory;

public class VersionHistoryDTO {

    private boolean error;
    private NationalVersionHistory national;
    private StateVersionHistory state;

    public NationalVersionHistory getNational() {
        return national;
    }

    public void setNational(NationalVersionHistory national) {
        this.national = national;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public StateVersionHistory getState() {
        return state;
    }

    public void setState(StateVersionHistory state) {
        this.state = state;
    }
}
