/*
 * Groups a banner list, two goods lists, one embedded HomeAdvertisement and a public homeBarTag
 * list. writeToParcel writes the three typed lists and then the embedded object. The protected
 * Parcel constructor, reached through CREATOR, reads them in the same order, using each element
 * type's CREATOR. homeBarTag is neither written nor read, so a copy rebuilt from a parcel has it
 * null.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeModel implements Parcelable{

    private ArrayList<HomeBannerModel> banner;
    private ArrayList<GoodsModel> recommend;
    private ArrayList<GoodsModel> goods;
    private HomeAdvertisement red_info;
    /**
     * Public and without accessors; HomeBarModel is not Parcelable, so this list could not go
     * through writeTypedList as the others do.
     */
    public ArrayList<HomeBarModel> homeBarTag;

    public HomeAdvertisement getRed_info() {
        return red_info;
    }

    public void setRed_info(HomeAdvertisement red_info) {
        this.red_info = red_info;
    }

    public ArrayList<HomeBannerModel> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<HomeBannerModel> banner) {
        this.banner = banner;
    }

    public ArrayList<GoodsModel> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<GoodsModel> recommend) {
        this.recommend = recommend;
    }

    public ArrayList<GoodsModel> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsModel> goods) {
        this.goods = goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes only the elements' fields, not their class names, so each read
        // must name the matching CREATOR.
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.recommend);
        dest.writeTypedList(this.goods);
        dest.writeParcelable(this.red_info, flags);
    }

    public HomeModel() {
    }

    protected HomeModel(Parcel in) {
        this.banner = in.createTypedArrayList(HomeBannerModel.CREATOR);
        this.recommend = in.createTypedArrayList(GoodsModel.CREATOR);
        this.goods = in.createTypedArrayList(GoodsModel.CREATOR);
        // writeParcelable stored the class name, so this class loader is used to find
        // HomeAdvertisement; a null written comes back null.
        this.red_info = in.readParcelable(HomeAdvertisement.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeModel> CREATOR = new Parcelable.Creator<HomeModel>() {
        @Override
        public HomeModel createFromParcel(Parcel source) {
            return new HomeModel(source);
        }

        @Override
        public HomeModel[] newArray(int size) {
            return new HomeModel[size];
        }
    };
}
