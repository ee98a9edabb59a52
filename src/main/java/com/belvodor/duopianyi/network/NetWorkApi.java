/*
 * Retrofit description of the backend's GET endpoints; NetworkHelper turns it into a working
 * instance. Each method returns an RxJava Observable of ResultData around the payload type.
 * Callers therefore pick threads themselves and check success before reading data. Each @Query
 * argument becomes a query parameter on the relative path, which is resolved against the base URL.
 */
package com.belvodor.duopianyi.network;

import com.belvodor.duopianyi.model.CategoryModel;
import com.belvodor.duopianyi.model.GetCouponModel;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.model.HomeModel;
import com.belvodor.duopianyi.model.VersionModel;
import com.belvodor.duopianyi.network.model.ResultData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.ArrayList;

public interface NetWorkApi {

    @GET("api/home")
    Observable<ResultData<HomeModel>> getHomeData(@Query("page") int page);

    //综合排序0；优惠排序(升序7、降序8);价格排序(升序3、降序4);销量(升序5、降序6);
    @GET("api/goods/filter")
    Observable<ResultData<ArrayList<GoodsModel>>> goodsFilter(@Query("page") int page, @Query("category_id") String category_id,
                                                             @Query("sort_type") String sort_type, @Query("goods_name") String goods_name);

    @GET("api/goods/detail")
    Observable<ResultData<GoodsModel>> getGoodsDetail(@Query("goods_id") String goods_id);

    /**
     * Yields a GetCouponModel rather than a plain URL string; H5GetQuanAvtivity hands this
     * Observable to loadLink.
     */
    @GET("api/goods/coupon")
    Observable<ResultData<GetCouponModel>> getCouponUrl(@Query("goods_id") String goods_id);

    /**
     * Has the same GetCouponModel shape as the coupon endpoint, but is keyed by banner id instead
     * of goods id.
     */
    @GET("api/banner/pdd")
    Observable<ResultData<GetCouponModel>> getPinDDUrl(@Query("id") String id);

    @GET("api/special")
    Observable<ResultData<HomeModel>> getSpecialData(@Query("operation_id") String operation_id);

    @GET("api/category")
    Observable<ResultData<ArrayList<CategoryModel>>> getCategoryList();

    @GET("api/version")
    Observable<ResultData<VersionModel>> getVersion();

    /**
     * All seven goods fields go as String query parameters, and the payload is one String.
     * Retrofit leaves out any parameter whose value is null.
     */
    @GET("api/share/image")
    Observable<ResultData<String>> getShareImage(@Query("goods_id") String goods_id, @Query("goods_img") String goods_img,
                                                 @Query("goods_name") String goods_name, @Query("goods_price") String goods_price,
                                                 @Query("sold_quantity") String sold_quantity, @Query("goods_coupon_price") String goods_coupon_price,
                                                 @Query("goods_final_price") String goods_final_price);
}
