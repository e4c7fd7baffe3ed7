/*
 * Deserializes three kinds of roadshow response with a default Gson and unwraps the list each DTO
 * carries. Each method returns null when the input parses to null, as a null or empty string does,
 * or when the DTO's error flag is set. Callers must therefore tell a null result apart from an
 * empty list. Malformed JSON throws Gson's JsonSyntaxException to the caller.
 */
package com.k3s.aap.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.RoadshowProposedRoute;
import com.k3s.aap.datamodels.RoadshowRealRoute;
import com.k3s.aap.dto.RoadshowProposedRouteDTO;
import com.k3s.aap.dto.RoadshowRealRouteDTO;
import com.k3s.aap.dto.RoadshowsDTO;

import java.util.List;

public class RoadshowParser {
	public static List<Roadshow> getRoadshowList(String response) {
		Gson gson = new GsonBuilder().create();
		List<Roadshow> roadshows = null;
		RoadshowsDTO parsedObject = gson.fromJson(response,
				RoadshowsDTO.class);
		if(parsedObject != null && !parsedObject.isError()) {
			roadshows = parsedObject.getRoadshows();
		}
		
		return roadshows;
	}
	
	/**
	 * Same null and error handling as getRoadshowList, returning the proposed route points.
	 */
	public static List<RoadshowProposedRoute> getRoadshowProposedRoutePoints(String response) {
		Gson gson = new GsonBuilder().create();
		List<RoadshowProposedRoute> roadshowProposedRoutePoints = null;
		RoadshowProposedRouteDTO parsedObject = gson.fromJson(response,
				RoadshowProposedRouteDTO.class);
		if(parsedObject != null && !parsedObject.isError()) {
			roadshowProposedRoutePoints = parsedObject.getProposedroute(); 
		}
		
		return roadshowProposedRoutePoints;
	}
	
	/**
	 * Same null and error handling again, returning the real route points.
	 */
	public static List<RoadshowRealRoute> getRoadshowRealRoutePoints(String response) {
		Gson gson = new GsonBuilder().create();
		List<RoadshowRealRoute> roadshowRealRoute = null;
		RoadshowRealRouteDTO parsedObject = gson.fromJson(response,
				RoadshowRealRouteDTO.class);
		if(parsedObject != null && !parsedObject.isError()) {
			roadshowRealRoute = parsedObject.getRealroute();
		}
		
		return roadshowRealRoute;
	}
	
}
