/*
 * Deserializes a JSON response into VersionHistoryDTO with a default Gson. Null or empty input
 * returns null, and malformed JSON throws JsonSyntaxException.
 */
package com.k3s.aap.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.k3s.aap.dto.VersionHistoryDTO;

public class VersionHistoryParser {

	public static VersionHistoryDTO getVersionHistory(String response) {
		Gson gson = new GsonBuilder().create();
		VersionHistoryDTO lVersionHistory = gson.fromJson(response,
				VersionHistoryDTO.class);
		return lVersionHistory;
	}
}
