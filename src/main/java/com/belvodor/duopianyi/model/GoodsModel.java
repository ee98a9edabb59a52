/*
 * Holds one goods record as eleven fields (ten strings and one list of strings), with getters,
 * setters and Parcel support. Prices, quantities and the discount are kept as strings, so nothing
 * here parses or checks them. writeToParcel writes the fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must match field for field, or values land in the wrong fields or the read fails.
 */
package com.belvodor.duopianyi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsModel implements Parcelable{

    private String goods_name;
    private String sold_quantity;
    private String goods_desc;
    private String min_group_price;
    private String goods_id;
    /**
     * May be null; the parcel path keeps a null list apart from an empty one.
     */
    private List<String> image_list;
    private String min_normal_price;
    private String coupon_remain_quantity;
    private String coupon_discount;
    private String goods_thumbnail_url;
    private String goods_image_url;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(String sold_quantity) {
        this.sold_quantity = sold_quantity;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getMin_group_price() {
        return min_group_price;
    }

    public void setMin_group_price(String min_group_price) {
        this.min_group_price = min_group_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Returns the held list itself, so changes made through it change this model.
     */
    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public String getMin_normal_price() {
        return min_normal_price;
    }

    public void setMin_normal_price(String min_normal_price) {
        this.min_normal_price = min_normal_price;
    }

    public String getCoupon_remain_quantity() {
        return coupon_remain_quantity;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public void setGoods_thumbnail_url(String goods_thumbnail_url) {
        this.goods_thumbnail_url = goods_thumbnail_url;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public void setCoupon_remain_quantity(String coupon_remain_quantity) {

        this.coupon_remain_quantity = coupon_remain_quantity;
    }

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }


    /**
     * Zero tells the framework that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goods_name);
        dest.writeString(this.sold_quantity);
        dest.writeString(this.goods_desc);
        dest.writeString(this.min_group_price);
        dest.writeString(this.goods_id);
        // The list is sixth in the sequence; for a null list writeStringList writes a marker that
        // createStringArrayList turns back into null.
        dest.writeStringList(this.image_list);
        dest.writeString(this.min_normal_price);
        dest.writeString(this.coupon_remain_quantity);
        dest.writeString(this.coupon_discount);
        dest.writeString(this.goods_thumbnail_url);
        dest.writeString(this.goods_image_url);
    }

    public GoodsModel() {
    }

    /**
     * Reads in the exact order that writeToParcel writes. Adding a field means adding its write
     * and its read at the same position, since a string read where the list was written would
     * misparse everything after it.
     */
    protected GoodsModel(Parcel in) {
        this.goods_name = in.readString();
        this.sold_quantity = in.readString();
        this.goods_desc = in.readString();
        this.min_group_price = in.readString();
        this.goods_id = in.readString();
        // Builds a new ArrayList, so the rebuilt model does not share its list with the sender.
        this.image_list = in.createStringArrayList();
        this.min_normal_price = in.readString();
        this.coupon_remain_quantity = in.readString();
        this.coupon_discount = in.readString();
        this.goods_thumbnail_url = in.readString();
        this.goods_image_url = in.readString();
    }

    /**
     * Android finds this field by name when rebuilding a GoodsModel, including inside HomeModel's
     * typed lists; newArray sizes arrays for typed array reads.
     */
    public static final Parcelable.Creator<GoodsModel> CREATOR = new Parcelable.Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel source) {
            return new GoodsModel(source);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };
}
