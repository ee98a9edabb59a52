/*
 * A category entry that Gson fills from the category list response, matching JSON keys to field
 * names. It travels between screens as a Parcelable. writeToParcel and the Parcel constructor
 * handle category_id, name and pic in the same order, so a new field must be added to both at the
 * same position, or every later read shifts.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryModel implements Parcelable {

    private String category_id;
    private String name;
    private String pic;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category_id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
    }

    public CategoryModel() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them.
     */
    protected CategoryModel(Parcel in) {
        this.category_id = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
    }

    public static final Parcelable.Creator<CategoryModel> CREATOR = new Parcelable.Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel source) {
            return new CategoryModel(source);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };
}
