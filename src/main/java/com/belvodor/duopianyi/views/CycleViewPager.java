/*
 * Endless image carousel built on ViewPager. setDatasource installs the padded adapter and starts
 * on page 1. When scrolling settles on a padding page, the page-change listener jumps without
 * animation to the real page with the same image. scrollTask, restarted by resumeScroll, advances
 * one page per interval.
 */
package com.belvodor.duopianyi.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvodor.duopianyi.utils.GlideHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的图片轮播: N 张图共 N+2 页, 第 0 页是最后一张, 第 N+1 页是第一张,
 * 停在这两页时跳回对应的真实页. 点击和 onPageSelected 报告的都是 ViewPager 的页码.
 */
public class CycleViewPager extends ViewPager {

    private List<String> imageUrls = new ArrayList<>();
    /**
     * Milliseconds between automatic steps. It stays 0 until setInterval is called, and with 0 the
     * task reposts itself with no delay.
     */
    private int interval;
    private OnItemClickListener onItemClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one image nothing rotates, but the task still reposts itself, so
            // rotation starts once a longer list is set.
            if (imageUrls.size() > 1) {
                // On the trailing copy of image 1 (page N+1), snap to page 1 first so the animated
                // step lands on page 2. For example, with N=3: page 4 → 1 → 2.
                if (getCurrentItem() == imageUrls.size() + 1) {
                    setCurrentItem(1, false);
                }
                setCurrentItem(getCurrentItem() + 1);
            }
            // The task reposts itself until removed, and resumeScroll removes it first, so two
            // loops never run at once.
            postDelayed(this, interval);
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE || imageUrls.isEmpty()) {
                    return;
                }
                if (getCurrentItem() == 0) {
                    // Page 0 shows the last image, so jump to its real page N; with N=3, page 0 →
                    // 3.
                    setCurrentItem(imageUrls.size(), false);
                } else if (getCurrentItem() == imageUrls.size() + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    public void setDatasource(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        setAdapter(new CyclePagerAdapter());
        setCurrentItem(1, false);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void resumeScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty list gives no pages, so the modulo in instantiateItem never runs with a
            // size of 0.
            return imageUrls.isEmpty() ? 0 : imageUrls.size() + 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            int size = imageUrls.size();
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Maps page p to image (p + N − 1) mod N. With N=3, pages 0 to 4 show images 2, 0, 1,
            // 2, 0.
            Glide.with(getContext()).load(imageUrls.get((position + size - 1) % size)).apply(GlideHelper.getRequestOptions()).into(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
