/*
 * Carries one string value and lets it move between Android components as a Parcel. writeToParcel
 * and the protected Parcel constructor, reached through CREATOR, must stay in step: one string is
 * written and the same string is read back, null included.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCouponModel implements Parcelable{

    private String mobile_short_url;

    public String getMobile_short_url() {
        return mobile_short_url;
    }

    public void setMobile_short_url(String mobile_short_url) {
        this.mobile_short_url = mobile_short_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile_short_url);
    }

    public GetCouponModel() {
    }

    protected GetCouponModel(Parcel in) {
        this.mobile_short_url = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<GetCouponModel> CREATOR = new Parcelable.Creator<GetCouponModel>() {
        @Override
        public GetCouponModel createFromParcel(Parcel source) {
            return new GetCouponModel(source);
        }

        @Override
        public GetCouponModel[] newArray(int size) {
            return new GetCouponModel[size];
        }
    };
}
