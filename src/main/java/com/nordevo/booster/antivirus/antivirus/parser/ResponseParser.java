package com.nordevo.booster.antivirus.antivirus.parser;

import com.nordevo.booster.antivirus.antivirus.entity.PostFileResponse;
import com.nordevo.booster.antivirus.antivirus.entity.Scans;
import com.nordevo.booster.antivirus.antivirus.entity.VirusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ResponseParser {

    /**
     * Returns null when the text is not valid JSON or is empty. Otherwise it prints each engine's
     * scan entry, if any, and returns the parsed response.
     */
    public static VirusResponse parseVirusResponse(String responseData) {
        Gson gson = new Gson();
        VirusResponse response = null;
        try {
            response = gson.fromJson(responseData, VirusResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        if (response == null || response.getScans() == null) {
            return response;
        }

        HashMap<String, Scans> scans = response.getScans();

        // Dump every engine's scan result to stdout
        for (String key : scans.keySet()) {
            System.out.println("key:" + key);
            System.out.println(scans.get(key).toString());
        }

        return response;
    }

    /**
     * Catches every exception, not only syntax errors, so any parse failure yields null instead of
     * propagating.
     */
    public static PostFileResponse parsePostFileResponse(String responseData) {
        Gson gson = new Gson();
        PostFileResponse response = null;
        try {
            response = gson.fromJson(responseData, PostFileResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
