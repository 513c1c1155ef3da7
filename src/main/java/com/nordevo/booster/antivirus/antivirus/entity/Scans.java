package com.nordevo.booster.antivirus.antivirus.entity;

import java.io.Serializable;

/**
 * One engine's verdict in a virus report. Serializable, so that VirusResponse can parcel its map
 * of them.
 */
public class Scans implements Serializable {
    private boolean detected;
    private String version;
    private String result;
    private String update;

    @Override
    public String toString() {
        return "Scans{detected=" + detected + ", version='" + version + "', result='" + result
                + "', update='" + update + "'}";
    }
}
