/*
 * Turns a JSON string into a WebSiteNewsDTO with a default Gson instance, matching JSON keys to
 * the DTO's field names.
 */
package com.k3s.aap.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.k3s.aap.dto.WebSiteNewsDTO;

public class WebsiteNewsParser {
    
    public static WebSiteNewsDTO getWebsiteNews(String json) {
        Gson gson = new GsonBuilder().create();
        WebSiteNewsDTO news = gson.fromJson(json, WebSiteNewsDTO.class);
        return news;
    }

}
