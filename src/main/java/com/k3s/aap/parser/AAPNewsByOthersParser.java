package com.k3s.aap.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.k3s.aap.dto.AapNewsByOtherChannelDTO;

public class AAPNewsByOthersParser {
	/**
	 * Gson throws on malformed JSON and returns null for an empty response.
	 */
	public static AapNewsByOtherChannelDTO getAAPNewsByOthers(String response) {
		Gson gson = new GsonBuilder().create();
		AapNewsByOtherChannelDTO lNewsByOthers = gson.fromJson(response,
				AapNewsByOtherChannelDTO.class);
		return lNewsByOthers;
	}
}
