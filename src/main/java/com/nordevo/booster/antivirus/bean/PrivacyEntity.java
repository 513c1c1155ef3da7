/*
 * Describes one app's privacy profile (name, package, icon, score and two permission lists) and
 * moves it between components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel is read back positionally. The icon
 * travels as a Bitmap and comes back wrapped in a new BitmapDrawable.
 */
package com.nordevo.booster.antivirus.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrivacyEntity implements Parcelable {

    public String appName;
    public String pkgName;
    public Drawable appIcon;
    public int score;
    public List<String> normalPermissions;
    public List<String> dangerPermissions;

    @Override
    public String toString() {
        return "AppPermission{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appIcon=" + appIcon +
                ", score=" + score +
                ", appNormalP=" + normalPermissions +
                ", appDangerP=" + dangerPermissions +
                '}';
    }

    public PrivacyEntity() {
    }

    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(pkgName);
        // appIcon must be a BitmapDrawable; any other Drawable throws ClassCastException, and a
        // null icon throws NullPointerException.
        dest.writeParcelable(((BitmapDrawable) appIcon).getBitmap(), flags);
        dest.writeInt(score);
        dest.writeStringList(normalPermissions);
        dest.writeStringList(dangerPermissions);
    }

    protected PrivacyEntity(Parcel in) {
        appName = in.readString();
        pkgName = in.readString();
        // The class loader lets the Bitmap be rebuilt from the parcel.
        Bitmap iconBitmap = in.readParcelable(getClass().getClassLoader());
        appIcon = new BitmapDrawable(iconBitmap);
        score = in.readInt();
        // A list written as null reads back as null, not as an empty list.
        normalPermissions = in.createStringArrayList();
        dangerPermissions = in.createStringArrayList();
    }

    /**
     * Parcelable requires this static CREATOR so the system can rebuild instances and arrays.
     */
    public static final Creator<PrivacyEntity> CREATOR = new Creator<PrivacyEntity>() {
        public PrivacyEntity createFromParcel(Parcel source) {
            return new PrivacyEntity(source);
        }

        public PrivacyEntity[] newArray(int size) {
            return new PrivacyEntity[size];
        }
    };
}
