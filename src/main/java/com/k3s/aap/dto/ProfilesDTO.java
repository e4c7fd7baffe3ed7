package com.k3s.aap.dto;

import com.k3s.aap.datamodels.Profile;

import java.util.List;

/**
 * Holds an error flag and the list of national executive profiles (profiles.json).
 */
public class ProfilesDTO {

    private boolean error;
    private List<Profile> profiles;

    public boolean isError() {
        return error;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }
}
