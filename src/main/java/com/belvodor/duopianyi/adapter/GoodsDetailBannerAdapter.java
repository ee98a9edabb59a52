/*
 * Feeds a ViewPager with one ImageView per image URL, each centre-cropped to fill the page and
 * loaded through Glide. A view is made the first time its position is needed and kept in a map by
 * position. When that page is needed again, the stored view is attached again without a fresh
 * load.
 */
package com.belvodor.duopianyi.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvodor.duopianyi.activity.GoodsDetailActivity;
import com.belvodor.duopianyi.utils.GlideHelper;

import java.util.HashMap;
import java.util.List;

public class GoodsDetailBannerAdapter extends PagerAdapter {
    private List<String> image_list;
    private GoodsDetailActivity mContext;
    private HashMap<Integer, ImageView> hashMap;

    public GoodsDetailBannerAdapter(GoodsDetailActivity mContext, List<String> images) {
        image_list = images;
        this.mContext = mContext;
        this.hashMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return image_list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The ImageView itself is the page key returned by instantiateItem, so an identity
        // comparison matches it.
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView iv;
        if (hashMap.get(position) == null) {
            iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(mContext).load(image_list.get(position)).apply(GlideHelper.getRequestOptions()).into(iv);
            hashMap.put(position, iv);
        } else {
            iv = hashMap.get(position);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view from the pager but leaves it in the map, so instantiateItem can reuse
        // it.
        container.removeView((View) object);
    }
}
