/*
 * Holds one AapMessage together with an error flag, so a response can report failure and carry its
 * message in a single object.
 */
package com.k3s.aap.dto;

import com.k3s.aap.datamodels.AapMessage;

public class AapMessageDTO {

    private boolean error;
    private AapMessage aap_message;

    public AapMessage getAap_message() {
        return aap_message;
    }

    public void setAap_message(AapMessage aap_message) {
        this.aap_message = aap_message;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
