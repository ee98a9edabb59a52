/*
 * Holds one record of four strings and one int, with Parcel support. writeToParcel writes id,
 * to_type, image, to_value and name in that order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order. The int sits second, so moving it on only
 * one side breaks every read after it. HomeModel embeds one instance through writeParcelable.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeAdvertisement implements Parcelable{

    private String id;
    /**
     * A plain int, so it is zero by default and never null, unlike the string fields.
     */
    private int to_type;
    private String image;
    private String to_value;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTo_value() {
        return to_value;
    }

    public void setTo_value(String to_value) {
        this.to_value = to_value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.to_type);
        dest.writeString(this.image);
        dest.writeString(this.to_value);
        dest.writeString(this.name);
    }

    public HomeAdvertisement() {
    }

    protected HomeAdvertisement(Parcel in) {
        this.id = in.readString();
        this.to_type = in.readInt();
        this.image = in.readString();
        this.to_value = in.readString();
        this.name = in.readString();
    }

    /**
     * Used when HomeModel reads its embedded instance through readParcelable, which finds this
     * field by the required name CREATOR.
     */
    public static final Parcelable.Creator<HomeAdvertisement> CREATOR = new Parcelable.Creator<HomeAdvertisement>() {
        @Override
        public HomeAdvertisement createFromParcel(Parcel source) {
            return new HomeAdvertisement(source);
        }

        @Override
        public HomeAdvertisement[] newArray(int size) {
            return new HomeAdvertisement[size];
        }
    };
}
