/*
 * Holds three strings, with Parcel support. writeToParcel writes version, version_apk_url and
 * version_remark in that order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Because all three are strings, swapping two reads would
 * quietly exchange their values rather than fail.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionModel implements Parcelable{

    /**
     * Kept as a string; nothing here compares or parses it.
     */
    private String version;
    private String version_apk_url;
    private String version_remark;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_apk_url() {
        return version_apk_url;
    }

    public void setVersion_apk_url(String version_apk_url) {
        this.version_apk_url = version_apk_url;
    }

    public String getVersion_remark() {
        return version_remark;
    }

    public void setVersion_remark(String version_remark) {
        this.version_remark = version_remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.version_apk_url);
        dest.writeString(this.version_remark);
    }

    public VersionModel() {
    }

    protected VersionModel(Parcel in) {
        this.version = in.readString();
        this.version_apk_url = in.readString();
        this.version_remark = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances; newArray gives typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<VersionModel> CREATOR = new Parcelable.Creator<VersionModel>() {
        @Override
        public VersionModel createFromParcel(Parcel source) {
            return new VersionModel(source);
        }

        @Override
        public VersionModel[] newArray(int size) {
            return new VersionModel[size];
        }
    };
}
