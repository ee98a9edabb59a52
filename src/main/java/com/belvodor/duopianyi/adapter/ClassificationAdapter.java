/*
 * Binds a list of GoodsModel items into RecyclerView rows built from item_list_goods: thumbnail,
 * name, two prices, a coupon button and a sold count. Data comes in through setGoodsModels and
 * click handling through setOnElementClickListener. A row tap reports the whole item through
 * onGoodsItemClick, and a tap on the coupon text reports it through fetchCouponClick. Each text
 * field is filled or blanked on every bind, so a recycled row does not show values from an earlier
 * item.
 */
package com.belvodor.duopianyi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.utils.GlideHelper;

import java.util.ArrayList;

/**
 * 通用的RecyclerView的数据的填充
 */
public class ClassificationAdapter extends RecyclerView.Adapter {
    private ArrayList<GoodsModel> goodsModels;
    private Context context;
    private OnElementClickListener onElementClickListener;

    public ClassificationAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsModels(ArrayList<GoodsModel> goodsModels) {
        this.goodsModels = goodsModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // and the RecyclerView's layout manager supplies its own.
        View view = View.inflate(context, R.layout.item_list_goods, null);

        return new ClassificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClassificationViewHolder classificationViewHolder = (ClassificationViewHolder) holder;
        final GoodsModel goodsModel = goodsModels.get(position);
        // The tag area is hidden for every row this adapter binds.
        classificationViewHolder.rl_tag.setVisibility(View.GONE);
        // A null entry skips all binding, click listeners included, so that row's recycled views
        // stay as they were.
        if (goodsModel != null) {
            Glide.with(context)
                    .load(goodsModel.getGoods_thumbnail_url()).apply(GlideHelper.getRequestOptions())
                    .into(classificationViewHolder.iv_goods);
            //商品名称
            if (TextUtils.isEmpty(goodsModel.getGoods_name())) {
                classificationViewHolder.tv_goods_name.setText("");
            } else {
                classificationViewHolder.tv_goods_name.setText(goodsModel.getGoods_name());
            }
            //减后价格
            if (TextUtils.isEmpty(goodsModel.getMin_normal_price())) {
                classificationViewHolder.tv_jianhou_price.setText("");
            } else {
                classificationViewHolder.tv_jianhou_price.setText(goodsModel.getMin_normal_price());
            }
            //团购价格
            if (TextUtils.isEmpty(goodsModel.getMin_group_price())) {
                classificationViewHolder.tv_tuanjia_price.setText("");
            } else {
                classificationViewHolder.tv_tuanjia_price.setText(goodsModel.getMin_group_price());
            }
            //优惠券
            classificationViewHolder.tv_lingquan.setBackgroundResource(R.mipmap.tag_normal_quan);
            // Coupon text example: a discount of "5" gives 领5元券购买. An empty discount leaves the
            // button with only its background.
            if (TextUtils.isEmpty(goodsModel.getCoupon_discount())) {
                classificationViewHolder.tv_lingquan.setText("");
            } else {
                classificationViewHolder.tv_lingquan.setText("领" + goodsModel.getCoupon_discount() + "元券购买");
            }
            //多少单
            if (TextUtils.isEmpty(goodsModel.getSold_quantity())) {
                classificationViewHolder.tv_count.setText("");
            } else {
                // Sold-count example: "120" shows 已拼120单.
                classificationViewHolder.tv_count.setText("已拼" + goodsModel.getSold_quantity() + "单");
            }

            // Listeners are set again on each bind and capture this row's item. The null check
            // runs at click time, so a listener set after binding still receives taps.
            classificationViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onElementClickListener != null) {
                        onElementClickListener.onGoodsItemClick(goodsModel);
                    }
                }
            });

            classificationViewHolder.tv_lingquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onElementClickListener != null) {
                        onElementClickListener.fetchCouponClick(goodsModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Without a list there are no rows, so onBindViewHolder is reached only after
        // setGoodsModels has supplied one.
        if (goodsModels == null) {
            return 0;
        }
        return goodsModels.size();
    }

    /**
     * Looks up each child of item_list_goods once per inflated row, so binding needs no further
     * findViewById calls.
     */
    private class ClassificationViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView iv_goods, iv_tag;
        TextView tv_index, tv_goods_name, tv_jianhou_price, tv_tuanjia_price, tv_lingquan, tv_count;
        LinearLayout ll_price;
        RelativeLayout rl_tag, rl_image;

        public ClassificationViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            iv_goods = view.findViewById(R.id.iv_goods);
            iv_tag = view.findViewById(R.id.iv_tag);
            tv_index = view.findViewById(R.id.tv_index);
            rl_tag = view.findViewById(R.id.rl_tag);
            rl_image = view.findViewById(R.id.rl_image);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_jianhou_price = view.findViewById(R.id.tv_jianhou_price);
            ll_price = view.findViewById(R.id.ll_price);
            tv_tuanjia_price = view.findViewById(R.id.tv_tuanjia_price);
            tv_lingquan = view.findViewById(R.id.tv_lingquan);
            tv_count = view.findViewById(R.id.tv_count);
        }
    }

    /**
     * Callbacks for a row tap and a coupon tap; both receive the full item.
     */
    public interface OnElementClickListener {
        void onGoodsItemClick(GoodsModel goodsModel);

        void fetchCouponClick(GoodsModel goodsModel);
    }

    public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
        this.onElementClickListener = onElementClickListener;
    }
}
