/*
 * Renders a themed goods list as one header row holding a full-width banner image, followed by one
 * row per GoodsModel. getItemViewType marks position 0 as the header. onBindViewHolder then
 * subtracts one from every later position to index the data list, and the first five goods rows
 * show a rank badge. The activity supplies the list and banner URL together through setData, and a
 * listener through setOnRecGoodsItemClickListener. A row tap reports the whole model and a coupon
 * tap reports the goods id.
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
import com.bumptech.glide.request.RequestOptions;
import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.activity.SpecialActivity;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.utils.GlideHelper;
import com.belvodor.zubao.libraries.utils.DensityUtil;

import java.util.ArrayList;

public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The activity serves as the Context for inflation, Glide loads and the screen-width lookup.
     */
    private SpecialActivity mContext;

    /**
     * Goods only; the header is not part of this list, so its size is one less than the item
     * count.
     */
    private ArrayList<GoodsModel> data;

    /**
     * Banner image URL for the header row, set together with the data.
     */
    private String pic_url;

    /**
     * View type ids; the two values only need to differ from each other.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_GOODS = 2;

    OnRecGoodsItemClickListener onRecGoodsItemClickListener;

    public SpecialAdapter(SpecialActivity mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only ever returns one of these two constants.
        switch (viewType) {
            case TYPE_HEADER:
                return new SpecialHeaderHolder(View.inflate(mContext, R.layout.adapter_special_header, null));
            case TYPE_GOODS:
                return new SpecialGoodsHolder(View.inflate(mContext, R.layout.item_list_goods, null));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null list returns early; getItemCount is 0 then, so no header is bound either.
        if (holder == null || data == null) {
            return;
        }

        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                SpecialHeaderHolder headerHolder = (SpecialHeaderHolder) holder;

                // The image's existing layout params object is reused when present, so the width
                // change below applies to it in place.
                ViewGroup.LayoutParams layoutParams = headerHolder.iv_special_pic.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Stretches the banner to the width reported by DensityUtil for this activity.
                layoutParams.width = DensityUtil.getScreenWidth(mContext);

                // Options are built on each header bind, with the same default image used as both
                // placeholder and error image.
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.loding_pic_default);
                options.placeholder(R.mipmap.loding_pic_default);

                // The banner loads from the pic_url given to setData.
                Glide.with(mContext).load(pic_url).apply(options).into(headerHolder.iv_special_pic);
                break;
            case TYPE_GOODS:
                SpecialGoodsHolder goodsHolder = (SpecialGoodsHolder) holder;

                // position 0 is the header, so goods are shifted by one
                final GoodsModel goodsModel = data.get(position - 1);

                if (goodsModel != null) {

                    // Worked example: position 1 maps to data index 0 and shows rank 1, and
                    // position 5 (index 4) shows rank 5. Position 6 (index 5) hides the badge, and
                    // both branches set visibility so recycled rows stay correct.
                    if (position <= 5) {
                        goodsHolder.rl_tag.setVisibility(View.VISIBLE);
                        // The rank equals the adapter position because the header offset cancels
                        // the +1 of a one-based rank.
                        goodsHolder.tv_index.setText(String.valueOf(position));
                    } else {
                        goodsHolder.rl_tag.setVisibility(View.GONE);
                    }

                    // The thumbnail loads through Glide with the shared request options from
                    // GlideHelper.
                    Glide.with(mContext).load(goodsModel.getGoods_thumbnail_url()).apply(GlideHelper.getRequestOptions()).into(goodsHolder.iv_goods);
                    // Blank values are written explicitly so that a recycled row does not show the
                    // previous item's text.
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

                    // The discount is wrapped in fixed text; an empty value leaves a blank label
                    // that still has its click handler.
                    if (TextUtils.isEmpty(goodsModel.getCoupon_discount())) {
                        goodsHolder.tv_lingquan.setText("");
                    } else {
                        goodsHolder.tv_lingquan.setText("领" + goodsModel.getCoupon_discount() + "元券购买");
                    }

                    if (TextUtils.isEmpty(goodsModel.getSold_quantity())) {
                        goodsHolder.tv_count.setText("");
                    } else {
                        goodsHolder.tv_count.setText("已拼" + goodsModel.getSold_quantity() + "单");
                    }

                    // The row listener is replaced on each bind and captures this position's
                    // goodsModel.
                    goodsHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onRecGoodsItemClickListener != null) {
                                onRecGoodsItemClickListener.onRecGoodsItemClick(goodsModel);
                            }
                        }
                    });

                    // Coupon taps report only the goods id string.
                    goodsHolder.tv_lingquan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onRecGoodsItemClickListener != null) {
                                onRecGoodsItemClickListener.onFetchConponClick(goodsModel.getGoods_id());
                            }
                        }
                    });
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list gives 1 row (banner only) and a null list
        // gives 0 rows, hiding the banner as well.
        return data == null ? 0 : data.size() + 1;
    }

    /**
     * Stores both values without notifying the RecyclerView, so the caller must refresh the
     * adapter afterwards.
     */
    public void setData(ArrayList<GoodsModel> data, String pic_url) {
        this.data = data;
        this.pic_url = pic_url;
    }

    public void setOnRecGoodsItemClickListener(OnRecGoodsItemClickListener onRecGoodsItemClickListener) {
        this.onRecGoodsItemClickListener = onRecGoodsItemClickListener;
    }

    /**
     * Only position 0 is the header, and every later position is a goods row; this matches the
     * position - 1 lookup in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_GOODS;
        }
    }

    /**
     * Holds the banner image view used when binding the header.
     */
    private class SpecialHeaderHolder extends RecyclerView.ViewHolder {

        private ImageView iv_special_pic;

        private RelativeLayout rl_title;

        public SpecialHeaderHolder(View view) {
            super(view);

            this.iv_special_pic = itemView.findViewById(R.id.iv_special_pic);
            this.rl_title = itemView.findViewById(R.id.rl_title);
        }
    }

    /**
     * Caches the goods row's child views, looked up once, in the same layout the other adapters
     * use.
     */
    private class SpecialGoodsHolder extends RecyclerView.ViewHolder {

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

        public SpecialGoodsHolder(View view) {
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

    /**
     * The host implements this to handle row taps, which receive the full model, and coupon taps,
     * which receive only the goods id.
     */
    public interface OnRecGoodsItemClickListener {
        public void onRecGoodsItemClick(GoodsModel goodsModel);

        public void onFetchConponClick(String goods_id);
    }
}
