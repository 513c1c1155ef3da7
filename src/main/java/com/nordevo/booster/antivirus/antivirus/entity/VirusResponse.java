package com.nordevo.booster.antivirus.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The report server's report on one MD5, read by Gson. response_code 1 means a report was found:
 * positives of total engines flagged the file, each engine's verdict under its name in scans.
 * response_code 0 means the file is unknown to the server; such a report has no scans, so the map
 * starts empty.
 */
public class VirusResponse implements Parcelable {
    private int response_code;
    private String md5;
    private int positives;
    private int total;
    private String scan_date;
    private String permalink;
    private String verbose_msg;
    private HashMap<String, Scans> scans = new HashMap<>();

    public VirusResponse() {

    }

    public static final Creator<VirusResponse> CREATOR = new Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel in) {
            return new VirusResponse(in);
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    protected VirusResponse(Parcel in) {
        response_code = in.readInt();
        md5 = in.readString();
        positives = in.readInt();
        total = in.readInt();
        scan_date = in.readString();
        permalink = in.readString();
        verbose_msg = in.readString();
        scans = (HashMap<String, Scans>) in.readSerializable();
    }

    public int getResponse_code() {
        return response_code;
    }

    public int getPositives() {
        return positives;
    }

    public int getTotal() {
        return total;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(response_code);
        dest.writeString(md5);
        dest.writeInt(positives);
        dest.writeInt(total);
        dest.writeString(scan_date);
        dest.writeString(permalink);
        dest.writeString(verbose_msg);
        dest.writeSerializable(scans);
    }
}
