/*
 * Shows search results as rows of the shared goods layout, with the rank badge always hidden. The
 * host activity supplies the result list through setData and a listener through
 * setOnRecGoodsItemClickListener. Each bind copies one GoodsModel's thumbnail, name, prices,
 * coupon and sold count into the row. It resets the coupon label's background and wires a row tap
 * to report the model and a coupon tap to report only the goods id.
 */
package com.belvodor.duopianyi.adapter;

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
import com.belvodor.duopianyi.activity.SearchResultActivity;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.utils.GlideHelper;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity serves as the Context for inflation and for Glide loads.
     */
    private SearchResultActivity mContext;

    /**
     * Held by reference and null until setData; adapter positions map one-to-one onto its indexes.
     */
    private ArrayList<GoodsModel> data;

    /**
     * Checked at click time, so a listener set after binding still receives taps.
     */
    OnRecGoodsItemClickListener onRecGoodsItemClickListener;

    public SearchResultAdapter(SearchResultActivity mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the same row layout as the ranked lists, which is why the rank badge views exist in
        // the holder.
        return new SearchGoodsHolder(View.inflate(mContext, R.layout.item_list_goods, null));
    }

    /**
     * Caches the row's child views, looked up once when the holder is created.
     */
    private class SearchGoodsHolder extends RecyclerView.ViewHolder {

        View view;

        ImageView iv_goods;

        RelativeLayout rl_image;

        TextView tv_goods_name;

        TextView tv_jianhou_price;

        LinearLayout ll_price;

        TextView tv_tuanjia_price;

        TextView tv_lingquan;

        TextView tv_count;

        TextView tv_index;

        RelativeLayout rl_tag;

        public SearchGoodsHolder(View view) {
            super(view);
            this.view = view;

            iv_goods = view.findViewById(R.id.iv_goods);
            rl_image = view.findViewById(R.id.rl_image);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_jianhou_price = view.findViewById(R.id.tv_jianhou_price);
            ll_price = view.findViewById(R.id.ll_price);
            tv_tuanjia_price = view.findViewById(R.id.tv_tuanjia_price);
            tv_lingquan = view.findViewById(R.id.tv_lingquan);
            tv_count = view.findViewById(R.id.tv_count);
            tv_index = view.findViewById(R.id.tv_index);
            rl_tag = view.findViewById(R.id.rl_tag);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With no data the bind exits early; getItemCount is also 0 in that case, so this path is
        // a defensive guard.
        if (holder == null || data == null) {
            return;
        }

        SearchGoodsHolder goodsHolder = (SearchGoodsHolder) holder;

        // There is no header here, so the position indexes the list directly, unlike the
        // header-shifted lookup in SpecialAdapter.
        final GoodsModel goodsModel = data.get(position);

        if (goodsModel != null) {

            // The shared layout includes a rank badge, but search results are unranked, so it is
            // hidden on every bind.
            goodsHolder.rl_tag.setVisibility(View.GONE);

            // The thumbnail loads through Glide with the shared request options from GlideHelper.
            Glide.with(mContext).load(goodsModel.getGoods_thumbnail_url()).apply(GlideHelper.getRequestOptions()).into(goodsHolder.iv_goods);
            // Blank values are written explicitly so that a recycled row does not keep the
            // previous result's text.
            if (TextUtils.isEmpty(goodsModel.getGoods_name())) {
                goodsHolder.tv_goods_name.setText("");
            } else {
                goodsHolder.tv_goods_name.setText(goodsModel.getGoods_name());
            }

            if (TextUtils.isEmpty(goodsModel.getMin_normal_price())) {
                goodsHolder.tv_jianhou_price.setText("");
            } else {
                goodsHolder.tv_jianhou_price.setText(goodsModel.getMin_normal_price());
            }

            if (TextUtils.isEmpty(goodsModel.getMin_group_price())) {
                goodsHolder.tv_tuanjia_price.setText("");
            } else {
                goodsHolder.tv_tuanjia_price.setText(goodsModel.getMin_group_price());
            }

            // The background is reapplied on every bind so that every recycled row shows the same
            // coupon tag image.
            goodsHolder.tv_lingquan.setBackgroundResource(R.mipmap.tag_normal_quan);
            if (TextUtils.isEmpty(goodsModel.getCoupon_discount())) {
                goodsHolder.tv_lingquan.setText("");
            } else {
                // The discount is wrapped in fixed text; an empty discount leaves the label blank
                // but still clickable.
                goodsHolder.tv_lingquan.setText("领" + goodsModel.getCoupon_discount() + "元券购买");
            }

            if (TextUtils.isEmpty(goodsModel.getSold_quantity())) {
                goodsHolder.tv_count.setText("");
            } else {
                // The sold quantity is wrapped in fixed text; a null or empty value blanks the
                // label.
                goodsHolder.tv_count.setText("已拼" + goodsModel.getSold_quantity() + "单");
            }

            // Each bind replaces the row listener, and the new one captures the current
            // goodsModel.
            goodsHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecGoodsItemClickListener != null) {
                        onRecGoodsItemClickListener.onRecGoodsItemClick(goodsModel);
                    }
                }
            });

            // Only the goods id is reported for a coupon tap, whereas HomeHeaderListAdapter's
            // callback passes the whole model.
            goodsHolder.tv_lingquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecGoodsItemClickListener != null) {
                        onRecGoodsItemClickListener.onFetchConponClick(goodsModel.getGoods_id());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the list without notifying the RecyclerView, so the caller must refresh the adapter
     * afterwards.
     */
    public void setData(ArrayList<GoodsModel> data) {
        this.data = data;
    }

    public void setOnRecGoodsItemClickListener(OnRecGoodsItemClickListener onRecGoodsItemClickListener) {
        this.onRecGoodsItemClickListener = onRecGoodsItemClickListener;
    }

    /**
     * The host implements this to handle row taps, which receive the full model, and coupon taps,
     * which receive only the goods id string.
     */
    public interface OnRecGoodsItemClickListener {
        public void onRecGoodsItemClick(GoodsModel goodsModel);

        public void onFetchConponClick(String goods_id);
    }
}
