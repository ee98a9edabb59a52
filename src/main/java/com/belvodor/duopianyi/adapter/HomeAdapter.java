/*
 * Feeds a RecyclerView home screen. Row 0 is a header with a cycling banner pager, an ad image and
 * a nested recommended-goods list. Row 1 is a four-tab sort bar, and every later row shows one
 * entry of the goods list. The header and sort bar read from the HomeModel, while the rows below
 * read from the separate goods list, so getItemCount reports no rows until both are set. Every
 * click is forwarded to one OnElementClickListener, and sort-bar taps rewrite the flags in
 * homeModel.homeBarTag before rebinding only the bar row.
 */
package com.belvodor.duopianyi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.belvodor.duopianyi.model.HomeAdvertisement;
import com.belvodor.duopianyi.model.HomeBannerModel;
import com.belvodor.duopianyi.model.HomeBarModel;
import com.belvodor.duopianyi.model.HomeModel;
import com.belvodor.duopianyi.utils.GlideHelper;
import com.belvodor.duopianyi.utils.LogUtil;
import com.belvodor.duopianyi.views.CycleViewPager;
import com.belvodor.zubao.libraries.utils.DensityUtil;

import java.util.ArrayList;

/**
 * Positions 0 and 1 are fixed rows, and adapter position p >= 2 maps to goods index p - 2.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns TYPE_HEADER for position 0, TYPE_TITLE for position 1 and
     * TYPE_NORMAL for every other position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_NORMAL = 2;
    /**
     * Used both to size the list in getItemCount and to turn an adapter position into a goods
     * index in onBindViewHolder, so the two stay consistent only while there are exactly two fixed
     * rows.
     */
    private static final int HEADER_COUNT = 2;

    private Context context;
    /**
     * Holds the header data and the sort-bar state; the header holder's constructor reads it, so
     * it must be set before the first layout.
     */
    private HomeModel homeModel;
    private OnElementClickListener onElementClickListener;
    /**
     * The goods rows, indexed from 0 after the two fixed rows.
     */
    private ArrayList<GoodsModel> goods;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setHomeModel(HomeModel homeModel) {
        // Only stores the reference; no notify call is made here, so the caller must trigger the
        // refresh.
        this.homeModel = homeModel;
    }

    public HomeModel getHomeModel() {
        return homeModel;
    }

    public void setGoods(ArrayList<GoodsModel> goods) {
        // Like setHomeModel, this stores the reference and notifies nothing.
        this.goods = goods;
    }

    /**
     * Views are inflated with a null parent, so the layout_* attributes of each layout's root are
     * not applied at inflate time.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER){
            View headerView = View.inflate(context, R.layout.item_home_header, null);
            return new HeaderViewHolder(headerView);
        }
        if(viewType == TYPE_TITLE){
            View titleView = View.inflate(context, R.layout.item_home_filter_bar, null);
            return new TitleViewHolder(titleView);
        }
        if(viewType == TYPE_NORMAL){
            View normalView = View.inflate(context, R.layout.item_list_goods, null);
            return new NormalViewHolder(normalView);
        }
        // getItemViewType only returns the three types handled above, so this return is not
        // reached through it.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // homeModel is non-null here because getItemCount returns 0 while it is null, so no row is
        // bound before it is set.
        int itemViewType = getItemViewType(i);
        final ArrayList<HomeBannerModel> banner = homeModel.getBanner();
        HomeAdvertisement red_info = homeModel.getRed_info();
        ArrayList<GoodsModel> recommend = homeModel.getRecommend();
        switch (itemViewType){
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Compares list references: the dots and pager data are rebuilt only when a
                // different banner list instance arrives, so rebinding the same model keeps the
                // pager where it is.
                if(headerViewHolder.banner != banner) headerViewHolder.setBanner(banner);
                if(null == banner){
                    headerViewHolder.viewpager.setVisibility(View.GONE);
                } else {
                    headerViewHolder.viewpager.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = headerViewHolder.viewpager.getLayoutParams();
                    // Falls back to new params only when the view has none, then overwrites the
                    // width and height either way.
                    if(null == layoutParams) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = DensityUtil.getScreenWidth(context);
                    // The banner is screen-wide with a 2.5:1 ratio; on a 1080 px wide screen the
                    // height is (int)(1080 / 2.5) = 432.
                    layoutParams.height = (int) (DensityUtil.getScreenWidth(context) / 2.5);
                    headerViewHolder.viewpager.setLayoutParams(layoutParams);
                }
                if(red_info == null){
                    headerViewHolder.iv_guanggao.setVisibility(View.GONE);
                } else {
                    headerViewHolder.iv_guanggao.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = headerViewHolder.iv_guanggao.getLayoutParams();
                    if(null == layoutParams) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = DensityUtil.getScreenWidth(context);
                    // The ad strip uses a 4.2:1 ratio; on a 1080 px wide screen the height is
                    // (int)(1080 / 4.2) = 257 after truncation.
                    layoutParams.height = (int) (DensityUtil.getScreenWidth(context) / 4.2);
                    headerViewHolder.iv_guanggao.setLayoutParams(layoutParams);
                    // Center crop fills the fixed-size strip whatever the image's own ratio is.
                    Glide.with(context).load(red_info.getImage()).apply(GlideHelper.getRequestOptions().centerCrop()).into(headerViewHolder.iv_guanggao);
                }
                // A null recommend list hides both the section bar and the nested list; otherwise
                // the list is pushed into the nested adapter, which is then notified.
                if(null == recommend){
                    headerViewHolder.rl_bar_rc.setVisibility(View.GONE);
                    headerViewHolder.recyclerView_rec.setVisibility(View.GONE);
                } else {
                    headerViewHolder.rl_bar_rc.setVisibility(View.VISIBLE);
                    headerViewHolder.recyclerView_rec.setVisibility(View.VISIBLE);
                    headerViewHolder.setAdapterData(recommend);
                }
                break;
            case TYPE_TITLE:
                final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                //显示筛选栏状态
                if(null != homeModel.homeBarTag){
                    // homeBarTag entries 0 to 3 match the overall, discount, price and sales tabs
                    // in that order; entries past index 3 are ignored when drawing.
                    for (int j = 0; j < homeModel.homeBarTag.size(); j++) {
                        //填充数据,根据当前选中的分类进行定文字颜色及可用图标资源
                        HomeBarModel barModel = homeModel.homeBarTag.get(j);
                        //综合
                        if(j == 0){
                            // currentSelecte 0 means the tab is selected (primary color, underline
                            // shown); any other value draws it unselected.
                            if(barModel.currentSelecte == 0){
                                titleViewHolder.tv_zonghe.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                titleViewHolder.v_zonghe.setVisibility(View.VISIBLE);
                            } else {
                                titleViewHolder.tv_zonghe.setTextColor(context.getResources().getColor(R.color.gray_a6aaaa));
                                titleViewHolder.v_zonghe.setVisibility(View.GONE);
                            }
                        }
                        //优惠
                        if(j == 1){
                            if(barModel.currentSelecte == 0){
                                titleViewHolder.tv_youhui.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                titleViewHolder.v_youhui.setVisibility(View.VISIBLE);
                                // selectTag 1 shows the rising icon and 2 the falling icon; a
                                // selected tab with selectTag 0 keeps whatever icon it already
                                // had.
                                if(barModel.selectTag == 1){
                                    titleViewHolder.iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                                } else if(barModel.selectTag == 2){
                                    titleViewHolder.iv_youhui.setImageResource(R.mipmap.icon_price_down);
                                }
                            } else {
                                titleViewHolder.tv_youhui.setTextColor(context.getResources().getColor(R.color.gray_a6aaaa));
                                titleViewHolder.v_youhui.setVisibility(View.GONE);
                                // Unselected tabs always go back to the neutral filter icon, so a
                                // recycled bar never shows a stale direction.
                                titleViewHolder.iv_youhui.setImageResource(R.mipmap.icon_filter_price);
                            }
                        }
                        //价格
                        if(j == 2){
                            if(barModel.currentSelecte == 0){
                                titleViewHolder.tv_jiage.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                titleViewHolder.v_jiage.setVisibility(View.VISIBLE);
                                if(barModel.selectTag == 1){
                                    titleViewHolder.iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                                } else if(barModel.selectTag == 2){
                                    titleViewHolder.iv_jiage.setImageResource(R.mipmap.icon_price_down);
                                }
                            } else {
                                titleViewHolder.tv_jiage.setTextColor(context.getResources().getColor(R.color.gray_a6aaaa));
                                titleViewHolder.v_jiage.setVisibility(View.GONE);
                                titleViewHolder.iv_jiage.setImageResource(R.mipmap.icon_filter_price);
                            }
                        }
                        //销量
                        if(j == 3){
                            if(barModel.currentSelecte == 0){
                                titleViewHolder.tv_xiaoliang.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                titleViewHolder.v_xiaoliang.setVisibility(View.VISIBLE);
                                if(barModel.selectTag == 1){
                                    titleViewHolder.iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                                } else if(barModel.selectTag == 2){
                                    titleViewHolder.iv_xiaoliang.setImageResource(R.mipmap.icon_price_down);
                                }
                            } else {
                                titleViewHolder.tv_xiaoliang.setTextColor(context.getResources().getColor(R.color.gray_a6aaaa));
                                titleViewHolder.v_xiaoliang.setVisibility(View.GONE);
                                titleViewHolder.iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                            }
                        }
                    }
                }
                //添加监听器
                titleViewHolder.rl_zonghe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting the overall tab clears every other tab to unselected with
                        // selectTag 0, so switching back later starts their direction afresh.
                        for (int j = 0; j < homeModel.homeBarTag.size(); j++) {
                            if(j == 0){
                                homeModel.homeBarTag.get(j).currentSelecte = 0;
                            } else {
                                homeModel.homeBarTag.get(j).currentSelecte = 1;
                                homeModel.homeBarTag.get(j).selectTag = 0;
                            }
                        }
                        if(null != onElementClickListener)
                        onElementClickListener.onHomeBarClick(0, homeModel.homeBarTag);
                        // Rebinding row 1 redraws colors and icons from the flags just written,
                        // and the bind also replaces these listeners with new ones.
                        notifyItemChanged(titleViewHolder.getAdapterPosition());
                    }
                });
                titleViewHolder.rl_youhui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped tab cycles its direction: 0 goes to 1, 1 to 2 and 2 back to
                        // 1, so taps give rise, fall, rise; every other tab is reset to unselected
                        // with selectTag 0.
                        for (int j = 0; j < homeModel.homeBarTag.size(); j++) {
                            if(j == 1){
                                homeModel.homeBarTag.get(j).currentSelecte = 0;
                                // For example, a first tap on an idle tab sets selectTag 1
                                // (rising), a second tap sets 2 (falling), and a third sets 1
                                // again.
                                if(homeModel.homeBarTag.get(j).selectTag == 0)
                                    homeModel.homeBarTag.get(j).selectTag = 1;
                                else if(homeModel.homeBarTag.get(j).selectTag == 1)
                                    homeModel.homeBarTag.get(j).selectTag = 2;
                                else if(homeModel.homeBarTag.get(j).selectTag == 2)
                                    homeModel.homeBarTag.get(j).selectTag = 1;
                            } else {
                                homeModel.homeBarTag.get(j).currentSelecte = 1;
                                homeModel.homeBarTag.get(j).selectTag = 0;
                            }
                        }
                        if(null != onElementClickListener)
                        onElementClickListener.onHomeBarClick(1, homeModel.homeBarTag);
                        notifyItemChanged(titleViewHolder.getAdapterPosition());
                    }
                });
                titleViewHolder.rl_jiage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cycle as the discount tab, applied to entry 2 (price), with 2
                        // passed to the listener.
                        for (int j = 0; j < homeModel.homeBarTag.size(); j++) {
                            if(j == 2){
                                homeModel.homeBarTag.get(j).currentSelecte = 0;
                                if(homeModel.homeBarTag.get(j).selectTag == 0)
                                    homeModel.homeBarTag.get(j).selectTag = 1;
                                else if(homeModel.homeBarTag.get(j).selectTag == 1)
                                    homeModel.homeBarTag.get(j).selectTag = 2;
                                else if(homeModel.homeBarTag.get(j).selectTag == 2)
                                    homeModel.homeBarTag.get(j).selectTag = 1;
                            } else {
                                homeModel.homeBarTag.get(j).currentSelecte = 1;
                                homeModel.homeBarTag.get(j).selectTag = 0;
                            }
                        }
                        if(null != onElementClickListener)
                        onElementClickListener.onHomeBarClick(2, homeModel.homeBarTag);
                        notifyItemChanged(titleViewHolder.getAdapterPosition());
                    }
                });
                titleViewHolder.rl_xiaoliang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cycle as the discount tab, applied to entry 3 (sales), with 3
                        // passed to the listener.
                        for (int j = 0; j < homeModel.homeBarTag.size(); j++) {
                            if(j == 3){
                                homeModel.homeBarTag.get(j).currentSelecte = 0;
                                if(homeModel.homeBarTag.get(j).selectTag == 0)
                                    homeModel.homeBarTag.get(j).selectTag = 1;
                                else if(homeModel.homeBarTag.get(j).selectTag == 1)
                                    homeModel.homeBarTag.get(j).selectTag = 2;
                                else if(homeModel.homeBarTag.get(j).selectTag == 2)
                                    homeModel.homeBarTag.get(j).selectTag = 1;
                            } else {
                                homeModel.homeBarTag.get(j).currentSelecte = 1;
                                homeModel.homeBarTag.get(j).selectTag = 0;
                            }
                        }
                        if(null != onElementClickListener)
                        onElementClickListener.onHomeBarClick(3, homeModel.homeBarTag);
                        notifyItemChanged(titleViewHolder.getAdapterPosition());
                    }
                });
                break;
            case TYPE_NORMAL:
                NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                // Example: the row at adapter position 5 reads goods.get(3).
                int position = normalViewHolder.getAdapterPosition() - HEADER_COUNT;
                final GoodsModel goodsModel = goods.get(position);
                // Hidden before the null check so a recycled view never shows the tag, even for a
                // null entry.
                normalViewHolder.rl_tag.setVisibility(View.GONE);
                if(goodsModel == null) return;
                Glide.with(context).load(goodsModel.getGoods_thumbnail_url()).apply(GlideHelper.getRequestOptions()).into(normalViewHolder.iv_goods);
                // Empty fields are set to "" explicitly so a recycled row does not keep the
                // previous item's text.
                if(TextUtils.isEmpty(goodsModel.getGoods_name()))
                    normalViewHolder.tv_goods_name.setText("");
                else
                    normalViewHolder.tv_goods_name.setText(goodsModel.getGoods_name());
                if(TextUtils.isEmpty(goodsModel.getMin_normal_price()))
                    normalViewHolder.tv_jianhou_price.setText("");
                else
                    normalViewHolder.tv_jianhou_price.setText(goodsModel.getMin_normal_price());
                if(TextUtils.isEmpty(goodsModel.getMin_group_price()))
                    normalViewHolder.tv_tuanjia_price.setText("");
                else
                    normalViewHolder.tv_tuanjia_price.setText(goodsModel.getMin_group_price());

                normalViewHolder.tv_lingquan.setBackgroundResource(R.mipmap.tag_normal_quan);
                if(TextUtils.isEmpty(goodsModel.getCoupon_discount()))
                    normalViewHolder.tv_lingquan.setText("");
                else
                    normalViewHolder.tv_lingquan.setText("领"+goodsModel.getCoupon_discount()+"元券购买");

                if(TextUtils.isEmpty(goodsModel.getSold_quantity()))
                    normalViewHolder.tv_count.setText("");
                else
                    normalViewHolder.tv_count.setText("已拼"+goodsModel.getSold_quantity()+"单");

                // The listener captures the bound goodsModel, so a tap reports the item shown at
                // bind time.
                normalViewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != onElementClickListener)
                            onElementClickListener.onGoodsItemClick(goodsModel);
                    }
                });

                // Coupon taps from goods rows and from the header's recommend list both reach
                // fetchCouponClick.
                normalViewHolder.tv_lingquan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != onElementClickListener)
                            onElementClickListener.fetchCouponClick(goodsModel);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Both sources are required: with a model and an empty goods list the count is 2, so the
        // header and sort bar still show.
        if(null == homeModel || null == goods){
            return 0;
        }
        // Example: 10 goods give 12 rows, namely header, sort bar, then goods 0 to 9.
        return goods.size() + HEADER_COUNT;
    }

    public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
        this.onElementClickListener = onElementClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so the header and bar are always the first two rows
        // whatever the data holds.
        if(position == 0){
            return TYPE_HEADER;
        }
        if(position == 1){
            return TYPE_TITLE;
        }
        return TYPE_NORMAL;
    }

    /**
     * Each tab has a label, an underline view and a RelativeLayout as its click target; the
     * overall tab has no direction icon.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder{

        View view;
        TextView tv_zonghe, tv_youhui, tv_jiage, tv_xiaoliang;
        View v_zonghe, v_youhui, v_jiage, v_xiaoliang;
        ImageView iv_youhui, iv_jiage, iv_xiaoliang;
        RelativeLayout rl_zonghe, rl_youhui, rl_jiage, rl_xiaoliang;

        public TitleViewHolder(View view) {
            super(view);
            this.view = view;
            tv_zonghe = view.findViewById(R.id.tv_zonghe);
            v_zonghe = view.findViewById(R.id.v_zonghe);
            rl_zonghe = view.findViewById(R.id.rl_zonghe);
            tv_youhui = view.findViewById(R.id.tv_youhui);
            iv_youhui = view.findViewById(R.id.iv_youhui);
            v_youhui = view.findViewById(R.id.v_youhui);
            rl_youhui = view.findViewById(R.id.rl_youhui);
            tv_jiage = view.findViewById(R.id.tv_jiage);
            iv_jiage = view.findViewById(R.id.iv_jiage);
            v_jiage = view.findViewById(R.id.v_jiage);
            rl_jiage = view.findViewById(R.id.rl_jiage);
            tv_xiaoliang = view.findViewById(R.id.tv_xiaoliang);
            iv_xiaoliang = view.findViewById(R.id.iv_xiaoliang);
            v_xiaoliang = view.findViewById(R.id.v_xiaoliang);
            rl_xiaoliang = view.findViewById(R.id.rl_xiaoliang);
        }
    }

    /**
     * Builds the pager, dots, nested list and ad listener once per holder, while binding only
     * swaps in data.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements CycleViewPager.OnItemClickListener, HomeHeaderListAdapter.OnRecGoodsItemClickListener {

        public CycleViewPager viewpager;
        public LinearLayout ll_contianer;
        public RecyclerView recyclerView_rec;
        public ImageView iv_guanggao;
        public RelativeLayout rl_bar_rc;
        public HomeHeaderListAdapter adapter;
        /**
         * Kept so onBindViewHolder can detect a new banner list by reference; imageList is the
         * image URLs derived from it.
         */
        private ArrayList<HomeBannerModel> banner;
        private ArrayList<String> imageList;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            viewpager = itemView.findViewById(R.id.viewpager);
            ll_contianer = itemView.findViewById(R.id.ll_contianer);
            recyclerView_rec = itemView.findViewById(R.id.recyclerView_rec);
            iv_guanggao = itemView.findViewById(R.id.iv_guanggao);
            rl_bar_rc = itemView.findViewById(R.id.rl_bar_rc);

            // Reads the banner straight from homeModel, which is safe only because no row exists
            // until homeModel is set.
            setBanner(HomeAdapter.this.homeModel.getBanner());
            // The interval, resume call and click listener are applied once here, not on each
            // bind.
            viewpager.setInterval(4000);
            viewpager.resumeScroll();
            viewpager.setOnItemClickListener(this);
            //监听viewpager的切换,动态修改下面小点的选中状态
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions run one ahead of the banner index, so one is subtracted
                    // first.
                    position = position - 1;
                    LogUtil.e("onPageSelecteda", "position:"+position);
                    // A shifted index of 0 or equal to the image count selects the first dot. With
                    // 3 images, pager position 4 gives index 3 (the first dot), and pager position
                    // 2 gives index 1 (the second dot).
                    if(position == imageList.size() || position == 0){
                        for (int i = 0; i < imageList.size(); i++) {
                            if(i == 0)((ImageView) ll_contianer.getChildAt(i)).setImageResource(R.drawable.shape_point_selected);
                            else ((ImageView) ll_contianer.getChildAt(i)).setImageResource(R.drawable.shape_point_normal);
                        }
                    } else {
                        for (int i = 0; i < imageList.size(); i++) {
                            if(position == i) ((ImageView) ll_contianer.getChildAt(i)).setImageResource(R.drawable.shape_point_selected);
                            else ((ImageView) ll_contianer.getChildAt(i)).setImageResource(R.drawable.shape_point_normal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            LinearLayoutManager manager = new LinearLayoutManager(HomeAdapter.this.context);
            // Auto-measure together with disabled nested scrolling lets the inner list take its
            // full height inside the outer list, which does the scrolling.
            manager.setAutoMeasureEnabled(true);
            recyclerView_rec.setLayoutManager(manager);
            recyclerView_rec.setHasFixedSize(true);
            recyclerView_rec.setNestedScrollingEnabled(false);
            adapter = new HomeHeaderListAdapter(HomeAdapter.this.context);
            recyclerView_rec.setAdapter(adapter);
            // The holder handles the nested adapter's callbacks and forwards them to the outer
            // listener.
            adapter.setOnRecGoodsItemClickListener(this);

            iv_guanggao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads red_info from homeModel at tap time, so the latest model's ad is
                    // reported.
                    if(null != HomeAdapter.this.onElementClickListener)
                        HomeAdapter.this.onElementClickListener.onAdvertisementClick(HomeAdapter.this.homeModel.getRed_info());
                }
            });
        }

        /**
         * 按 banner 填充轮播图和小圆点(首页数据刷新后重新填充)
         */
        public void setBanner(ArrayList<HomeBannerModel> banner){
            // Also called from onBindViewHolder when a new banner list arrives, so it clears and
            // rebuilds the dots each time.
            this.banner = banner;
            // A null banner leaves imageList empty, which yields no dots and an empty pager
            // datasource.
            imageList = new ArrayList<>();
            if (banner != null) {
                for (HomeBannerModel model : banner) imageList.add(model.getImage());
            }
            //初始化小圆点
            ll_contianer.removeAllViews();
            for (int i = 0; i < imageList.size(); i++) {
                ImageView point = new ImageView(HomeAdapter.this.context);
                if(i == 0) point.setImageResource(R.drawable.shape_point_selected);
                else point.setImageResource(R.drawable.shape_point_normal);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only dots after the first get a 5 dp left margin; the first is added with
                // default params. For example, 3 banners give 3 dots with the first selected and
                // two 5 dp gaps.
                if(i > 0) {
                    pointParams.leftMargin = DensityUtil.dp2px(5);
                    point.setLayoutParams(pointParams);
                }
                ll_contianer.addView(point);
            }
            // The pager gets the URLs in banner order, matching dot index i to banner i.
            viewpager.setDatasource(imageList);
        }

        public void setAdapterData(ArrayList<GoodsModel> list){
            // Replaces the nested adapter's data and redraws the whole nested list.
            adapter.setGoodsModels(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(int position) {
            // Uses the same offset as onPageSelected: an index of 0 or equal to the banner count
            // opens banner 0.
            position = position - 1;
            // Example with 3 banners: pager position 4 gives index 3, which equals the count, so
            // banner 0 is reported; pager position 3 gives index 2, so banner 2 is reported.
            if(position == HomeAdapter.this.homeModel.getBanner().size() || position == 0){
                HomeBannerModel model = HomeAdapter.this.homeModel.getBanner().get(0);
                if(null != HomeAdapter.this.onElementClickListener)
                    HomeAdapter.this.onElementClickListener.onBannerItemClick(model);
            } else {
                HomeBannerModel model = HomeAdapter.this.homeModel.getBanner().get(position);
                if(null != HomeAdapter.this.onElementClickListener)
                    HomeAdapter.this.onElementClickListener.onBannerItemClick(model);
            }
        }

        @Override
        public void onRecGoodsItemClick(GoodsModel model) {
            if(null != HomeAdapter.this.onElementClickListener)
                HomeAdapter.this.onElementClickListener.onRecItemClick(model);
        }

        @Override
        public void onFetchConponClick(GoodsModel model) {
            // Coupon taps in the recommend list use the same callback as coupon taps in goods
            // rows.
            if(null != HomeAdapter.this.onElementClickListener)
                HomeAdapter.this.onElementClickListener.fetchCouponClick(model);
        }
    }

    /**
     * Caches the views of one goods row; binding fills the image, name, both prices, coupon label
     * and sold count, and hides the tag.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder{

        View view;
        RelativeLayout rl_image;
        ImageView iv_goods;
        TextView tv_goods_name;
        TextView tv_jianhou_price;
        LinearLayout ll_price;
        TextView tv_tuanjia_price;
        TextView tv_lingquan;
        TextView tv_count;
        TextView tv_index;
        RelativeLayout rl_tag;

        public NormalViewHolder(View view) {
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
     * Single sink for every click in the screen; each call site checks it for null first, so
     * leaving it unset just drops the clicks.
     */
    public interface OnElementClickListener{
        //header轮播条点击
        void onBannerItemClick(HomeBannerModel model);
        //header广告点击
        void onAdvertisementClick(HomeAdvertisement advertisement);
        //header精品推荐商品点击
        void onRecItemClick(GoodsModel goodsModel);
        //首页分类栏点击
        void onHomeBarClick(int position,ArrayList<HomeBarModel> homeBarTag);
        /**
         * Called for taps on a goods row below the sort bar.
         */
        void onGoodsItemClick(GoodsModel goodsModel);
        /**
         * Called from goods rows and from the header's recommend list alike.
         */
        void fetchCouponClick(GoodsModel goodsModel);
    }
}
