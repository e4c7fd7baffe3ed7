/*
 * Deserializes a JSON response into ProfilesDTO with a default Gson. Null or empty input returns
 * null, and malformed JSON throws JsonSyntaxException.
 */
package com.k3s.aap.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.k3s.aap.dto.ProfilesDTO;

public class ProfilesParser {

	public static ProfilesDTO getProfiles(String response) {
		Gson gson = new GsonBuilder().create();
		ProfilesDTO lProfiles = gson.fromJson(response,
				ProfilesDTO.class);
		return lProfiles;
	}

}
