/*
 * Holds one int and three strings, with Parcel support. writeToParcel writes to_type, to_value,
 * to_name and to_image in that order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that order. The getters and setters are declared in a different
 * order from the fields, which does not matter; only the write and read sequences must agree.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JpushModel implements Parcelable{

    /**
     * Zero when unset. It is written first as an int, so it is read with readInt before any
     * string.
     */
    private int to_type;
    private String to_value;
    private String to_name;
    private String to_image;

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getTo_image() {
        return to_image;
    }

    public void setTo_image(String to_image) {
        this.to_image = to_image;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public String getTo_value() {
        return to_value;
    }

    public void setTo_value(String to_value) {
        this.to_value = to_value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.to_type);
        dest.writeString(this.to_value);
        dest.writeString(this.to_name);
        dest.writeString(this.to_image);
    }

    public JpushModel() {
    }

    protected JpushModel(Parcel in) {
        this.to_type = in.readInt();
        this.to_value = in.readString();
        this.to_name = in.readString();
        this.to_image = in.readString();
    }

    public static final Parcelable.Creator<JpushModel> CREATOR = new Parcelable.Creator<JpushModel>() {
        @Override
        public JpushModel createFromParcel(Parcel source) {
            return new JpushModel(source);
        }

        @Override
        public JpushModel[] newArray(int size) {
            return new JpushModel[size];
        }
    };
}
