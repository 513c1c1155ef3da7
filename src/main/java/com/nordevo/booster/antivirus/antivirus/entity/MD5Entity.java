/*
 * Holds one app's scan record: its ApplicationInfo, an MD5 string, an APK path, the server's
 * VirusResponse and a ScanState. It travels between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so a new field must
 * go in the same position in both methods or every later value is misread.
 */
package com.nordevo.booster.antivirus.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MD5Entity implements Parcelable {
    /**
     * New entities start as SCAN_READY, but the setter accepts null, which parcelling encodes as
     * -1.
     */
    private ScanState mScanState = ScanState.SCAN_READY;

    private ApplicationInfo mApplicationInfo;

    private String MD5;

    private String apkFile = "";
    private VirusResponse mResponse;


    public MD5Entity() {

    }


    /**
     * Both helper methods only forward: createFromParcel builds through the Parcel constructor,
     * and newArray returns an array of the given size whose slots are all null.
     */
    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        public MD5Entity readEntity(Parcel in) {
            return new MD5Entity(in);
        }

        public MD5Entity[] createEntityArray(int size) {
            return new MD5Entity[size];
        }

        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return this.readEntity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return this.createEntityArray(size);
        }
    };

    protected MD5Entity(Parcel in) {
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        MD5 = in.readString();
        apkFile = in.readString();
        mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
        // -1 marks a null scan state
        int scanStateOrdinal = in.readInt();
        // The ordinal indexes ScanState.values(), so reordering or removing enum constants changes
        // what a stored number means; for example, 2 reads back as SCAN_FAIL.
        mScanState = scanStateOrdinal == -1 ? null : ScanState.values()[scanStateOrdinal];
    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }


    public VirusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(VirusResponse response) {
        this.mResponse = response;
    }

    public ScanState getScanState() {
        return mScanState;
    }

    public void setScanState(ScanState scanState) {
        this.mScanState = scanState;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.mApplicationInfo = applicationInfo;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mApplicationInfo, flags);
        dest.writeString(MD5);
        dest.writeString(apkFile);
        dest.writeParcelable(mResponse, flags);
        // Stores the state by position, such as SCAN_SUCCESS as 3, and null as -1.
        dest.writeInt(mScanState == null ? -1 : mScanState.ordinal());
    }
}
