/*
 * Lays out a goods detail page as one RecyclerView. Position 0 is a header with a picture banner,
 * name, prices, coupon and description, and each later position shows one picture from the goods'
 * image list at full screen width. getItemCount and getItemViewType define this shape, and
 * onCreateViewHolder builds the holder for each type. onBindViewHolder fills the holder from the
 * single GoodsModel stored by setData. The header holder also reads that model while it is built,
 * to size its banner and start its page counter.
 */
package com.belvodor.duopianyi.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.activity.GoodsDetailActivity;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.zubao.libraries.utils.DensityUtil;

import java.util.List;

public class GoodsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GoodsDetailActivity mContext;
    /**
     * View types: the header at position 0 and picture rows at every other position.
     */
    private final int TYPE_HEADER = 1, TYPE_GOODS = 2;
    private GoodsModel data;

    public GoodsDetailAdapter(GoodsDetailActivity mContext) {
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any other type leaves the holder null; only the two types returned by getItemViewType
        // ever arrive here.
        switch (type) {
            case TYPE_HEADER:
                viewHolder = new GoodsDetailHeaderHolder(View.inflate(mContext, R.layout.adapter_goods_detail_header, null));
                break;
            case TYPE_GOODS:
                viewHolder = new GoodsDetailGoodsHolder(View.inflate(mContext, R.layout.adapter_goods_detail_pic, null));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null || data == null)
            return;
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                GoodsDetailHeaderHolder headerHolder = (GoodsDetailHeaderHolder) holder;
                headerHolder.tv_goods_name.setText(data.getGoods_name());
                // Example: sold 120, normal price 9.9, group price 12 and coupon 3 give 已拼120单, a
                // small ¥ followed by 9.9, ¥12 and ¥3优惠券.
                headerHolder.tv_history_num.setText("已拼"+data.getSold_quantity()+"单");
                headerHolder.tv_sale_price.setText(Html.fromHtml("<font <small><small>¥ </small></small></font>" + data.getMin_normal_price()));
                // setFlags replaces all paint flags, so anti-aliasing has to be listed again next
                // to the strike flag.
                headerHolder.tv_pin_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                headerHolder.tv_pin_price.setText("¥" + data.getMin_group_price());
                headerHolder.tv_quan_price.setText("¥" + data.getCoupon_discount()+"优惠券");
                headerHolder.tv_goods_message.setText(data.getGoods_desc());
                break;
            case TYPE_GOODS:
                GoodsDetailGoodsHolder goodsHolder = (GoodsDetailGoodsHolder) holder;
                ViewGroup.LayoutParams layoutParams = goodsHolder.iv_good_pic.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Width and height both take the screen width, which makes each picture row
                // square.
                layoutParams.width = DensityUtil.getScreenWidth(mContext);
                layoutParams.height = DensityUtil.getScreenWidth(mContext);
                goodsHolder.iv_good_pic.setLayoutParams(layoutParams);
                // Position 0 is the header, so picture rows are shifted by one: with three images,
                // positions 1 to 3 read indices 0 to 2.
                String iamgeUrl = data.getImage_list().get(position-1);
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.loding_pic_default);//图片加载失败后，显示的图片
                options.placeholder(R.mipmap.loding_pic_default);//图片加载出来前，显示的图片
                Glide.with(mContext)
                        .load(iamgeUrl)
                        .apply(options)
                        .into(goodsHolder.iv_good_pic);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (data == null)
            return 0;
        // One header plus one row per image; three images give a count of 4.
        return 1 + data.getImage_list().size();
    }

    /**
     * Only stores the model; the caller must notify the adapter afterwards.
     */
    public void setData(GoodsModel data) {
        this.data = data;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_GOODS;
        }
    }

    private class GoodsDetailGoodsHolder extends RecyclerView.ViewHolder {

        private ImageView iv_good_pic;

        public GoodsDetailGoodsHolder(View itemView) {
            super(itemView);
            iv_good_pic = itemView.findViewById(R.id.iv_good_pic);
        }
    }

    private class GoodsDetailHeaderHolder extends RecyclerView.ViewHolder {

        private ViewPager vp_goodsDetail;
        private TextView tv_pic_num,
                tv_goods_name,
                tv_history_num,
                tv_sale_price,
                tv_pin_price,
                tv_quan_price,
                tv_goods_message;
        private GoodsDetailBannerAdapter goodsDetailBannerAdapter;
        private RelativeLayout fl_goodsDetail;

        /**
         * A holder is created only when getItemCount is above zero, so data is already set here.
         * The banner, counter and square frame are built once from the model present at creation,
         * and later binds change only the text fields.
         */
        public GoodsDetailHeaderHolder(View itemView) {
            super(itemView);
            vp_goodsDetail = itemView.findViewById(R.id.vp_goodsDetail);
            tv_pic_num = itemView.findViewById(R.id.tv_pic_num);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_history_num = itemView.findViewById(R.id.tv_history_num);
            tv_sale_price = itemView.findViewById(R.id.tv_sale_price);
            tv_pin_price = itemView.findViewById(R.id.tv_pin_price);
            tv_quan_price = itemView.findViewById(R.id.tv_quan_price);
            tv_goods_message = itemView.findViewById(R.id.tv_goods_message);
            fl_goodsDetail = itemView.findViewById(R.id.fl_goodsDetail);

            List<String> image_list = data.getImage_list();
            final int size = image_list.size();
            // The counter starts on the first page, for example 1/5 with five pictures.
            tv_pic_num.setText("1" + "/" + size);
            goodsDetailBannerAdapter = new GoodsDetailBannerAdapter(mContext, image_list);
            vp_goodsDetail.setAdapter(goodsDetailBannerAdapter);
            ViewGroup.LayoutParams layoutParams = fl_goodsDetail.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = DensityUtil.getScreenWidth(mContext);
            layoutParams.height = DensityUtil.getScreenWidth(mContext);
            fl_goodsDetail.setLayoutParams(layoutParams);
            // Only page selection is handled; both scroll callbacks are left empty.
            vp_goodsDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // ViewPager pages are zero-based, so selecting page index 2 of five shows 3/5.
                    tv_pic_num.setText(position + 1 + "/" + size);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }
}
