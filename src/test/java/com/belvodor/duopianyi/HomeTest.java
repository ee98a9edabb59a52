/*
 * Exercises MainActivity's home screen: banner autoplay and dots, the recommendation block, and
 * paging by pulling up and down. It also covers the empty view after a failed load, the floating
 * sort bar, sorting in both directions, and where banner and ad taps lead. The list has the header
 * at position 0, the sort bar at 1 and goods from 2 on. Each page adds ten goods, so the first
 * page gives 12 items.
 */
package com.belvodor.duopianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.activity.ClassificationActivity;
import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.adapter.HomeAdapter;
import com.belvodor.duopianyi.model.CategoryModel;
import com.belvodor.duopianyi.model.HomeModel;
import com.belvodor.duopianyi.views.CycleViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTesting {

    /**
     * Drawable resource of the i-th indicator dot.
     */
    private static int dot(LinearLayout dots, int i) {
        return drawableRes((ImageView) dots.getChildAt(i));
    }

    @Test
    public void firstRowsHoldBannerAdRecommendationsAndSortBarThenGoods() throws Exception {
        RecyclerView list = startMain().findViewById(R.id.recyclerView);
        View header = row(list, 0);
        CycleViewPager banner = header.findViewById(R.id.viewpager);
        LinearLayout dots = header.findViewById(R.id.ll_contianer);
        // Five dots for five banners; the pager starts at 1 because index 0 is a wrap page in
        // front of the first banner.
        assertEquals(5, dots.getChildCount());
        assertEquals(1, banner.getCurrentItem());
        assertEquals(R.drawable.shape_point_selected, dot(dots, 0));
        // Four seconds of looper time advance one page, so the selected dot moves from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, banner.getCurrentItem());
        assertEquals(R.drawable.shape_point_normal, dot(dots, 0));
        assertEquals(R.drawable.shape_point_selected, dot(dots, 1));
        // Pages 3 to 6 follow; page 6 is the wrap copy of the first banner, so dot 0 is selected
        // again.
        for (int page = 3; page <= 6; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(page, banner.getCurrentItem());
        }
        assertEquals(R.drawable.shape_point_selected, dot(dots, 0));
        // The next tick lands on 2, not 7 or 1: from the wrap copy the pager returns to the real
        // first banner and moves on to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, banner.getCurrentItem());
        assertEquals(R.drawable.shape_point_selected, dot(dots, 1));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_guanggao).getVisibility());

        RecyclerView recommend = header.findViewById(R.id.recyclerView_rec);
        // Recommendation rows carry ranks 1 to 5 in rows 0 to 4; row 5 starts with its name, so it
        // shows no rank.
        assertEquals(Arrays.asList("1", "高腰显瘦牛仔阔腿裤", "156.0", "159.0", "领3元券购买", "已拼66630单"), texts(row(recommend, 0)));
        assertEquals("5", texts(row(recommend, 4)).get(0));
        assertEquals("眉笔防水持久", texts(row(recommend, 5)).get(0));

        assertEquals(Arrays.asList("综合", "优惠", "价格", "销量"), texts(row(list, 1)));
        // Goods rows have no rank, unlike the recommendations.
        assertEquals(Arrays.asList("夏季新款雪纺连衣裙", "64.9", "69.9", "领5元券购买", "已拼51870单"), texts(row(list, 2)));
        // 12 = header + sort bar + ten goods.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        MainActivity main = startMain();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        View refresh = main.findViewById(R.id.refreshLayout);
        layoutTall(list);
        // Pulling up from 500 to 100 loads the next page, growing the list by ten to 22; a second
        // pull gives 32.
        pull(refresh, 500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // Row 12 is the first goods of page two.
        assertEquals("芒果干独立小包装", texts(row(list, 12)).get(0));
        pull(refresh, 500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 32);

        // Pulling down reloads page 1 and replaces the list, back to 12.
        pull(refresh, 100, 500);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // a page still on its way when the sort changes is not added to the new order
        layoutTall(list);
        // Both requests are held: the page-2 load made first (0) and the sort reload (1). The sort
        // answer is sent first, then the older page, which must not be appended, so 12 remains.
        answerInOrder(() -> {
            pull(refresh, 500, 100);
            main.findViewById(R.id.ll_filter).findViewById(R.id.rl_jiage).performClick();
        }, 1, 0);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsTheEmptyViewAndReloadRetries() throws Exception {
        MainActivity main = startMain();
        final View refresh = main.findViewById(R.id.refreshLayout);
        final View empty = main.findViewById(R.id.rl_empty);
        // While the server is stopped, a pull-down refresh fails and the empty view appears;
        // serverDown restarts it on the same port before reload is tapped.
        serverDown(() -> {
            try {
                pull(refresh, 100, 500);
                waitFor(() -> empty.getVisibility() == View.VISIBLE);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The failure hides the refresh layout and shows the no-network image.
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(R.mipmap.img_default_nowifi, drawableRes((ImageView) main.findViewById(R.id.image_no_data)));
        // Reload retries against the restarted server and brings the list back in place of the
        // empty view.
        main.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> refresh.getVisibility() == View.VISIBLE && empty.getVisibility() == View.GONE);
    }

    @Test
    public void scrollingPastTheHeaderShowsTheFloatingSortBar() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View floating = main.findViewById(R.id.ll_filter);
        assertEquals(View.GONE, floating.getVisibility());
        // Position 6 moves the header and the in-list bar off the top, so the floating copy shows;
        // back at 0 it hides.
        list.scrollToPosition(6);
        idle();
        assertEquals(View.VISIBLE, floating.getVisibility());
        list.scrollToPosition(0);
        idle();
        assertEquals(View.GONE, floating.getVisibility());
    }

    /** Taps a sort entry in the floating bar or the in-list one, waits for page 1 and checks both bars. */
    private static void sortBy(MainActivity main, boolean floating, int entry, int selected, int arrow) throws Exception {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View floatingBar = main.findViewById(R.id.ll_filter);
        (floating ? floatingBar : row(list, 1)).findViewById(entry).performClick();
        waitForLoading();
        // Whichever bar was tapped, both must show the same entry and arrow.
        assertBar(floatingBar, selected, arrow);
        assertBar(row(list, 1), selected, arrow);
        // A sort reloads from page 1, so 12 items.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void sortEntriesReloadSortedAndBothBarsFollow() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The first tap on an entry sorts ascending with the raise arrow, and a second tap on the
        // same entry, from either bar, flips to descending with the down arrow.
        sortBy(main, true, R.id.rl_youhui, 1, R.mipmap.icon_price_raise);
        // Column 3 is the coupon amount, from goods row 2 on.
        assertSorted(column(list, 2, 3), true);
        sortBy(main, false, R.id.rl_youhui, 1, R.mipmap.icon_price_down);
        assertSorted(column(list, 2, 3), false);
        sortBy(main, true, R.id.rl_jiage, 2, R.mipmap.icon_price_raise);
        // Column 1 is the price.
        assertSorted(column(list, 2, 1), true);
        sortBy(main, true, R.id.rl_jiage, 2, R.mipmap.icon_price_down);
        assertSorted(column(list, 2, 1), false);
        sortBy(main, false, R.id.rl_xiaoliang, 3, R.mipmap.icon_price_raise);
        // Column 4 is the sold count.
        assertSorted(column(list, 2, 4), true);
        sortBy(main, true, R.id.rl_xiaoliang, 3, R.mipmap.icon_price_down);
        assertSorted(column(list, 2, 4), false);
        final SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // A pull-down refresh resets both bars to 综合 with no arrow.
        pull(refresh, 100, 500);
        waitFor(() -> !refresh.isRefreshing());
        assertBar(main.findViewById(R.id.ll_filter), 0, 0);
        assertBar(row(list, 1), 0, 0);
        sortBy(main, false, R.id.rl_zonghe, 0, 0);
        // Back on 综合, the first goods row matches the launch order.
        assertEquals("夏季新款雪纺连衣裙", texts(row(list, 2)).get(0));
    }

    @Test
    public void bannerPagesAndAdOpenTheirTargets() throws Exception {
        MainActivity main = startMain();
        View header = row((RecyclerView) main.findViewById(R.id.recyclerView), 0);
        CycleViewPager banner = header.findViewById(R.id.viewpager);
        List<Intent> opened = new ArrayList<>();
        // Pages 1 to 5 are the real banners, skipping wrap pages 0 and 6; instantiateItem gives
        // each page's view to click.
        for (int page = 1; page <= 5; page++) {
            ((View) banner.getAdapter().instantiateItem(banner, page)).performClick();
            opened.add(opened(main));
        }
        header.findViewById(R.id.iv_guanggao).performClick();
        opened.add(opened(main));

        // substring(10) drops the ten-character ".activity." prefix of the short class name.
        assertEquals("GoodsDetailActivity", opened.get(0).getComponent().getShortClassName().substring(10));
        assertEquals("g13", opened.get(0).getStringExtra("ID"));
        assertEquals("ClassificationActivity", opened.get(1).getComponent().getShortClassName().substring(10));
        // The category travels as a Parcelable under ClassificationActivity.INTENT_TAG.
        CategoryModel category = opened.get(1).getParcelableExtra(ClassificationActivity.INTENT_TAG);
        assertEquals("2", category.getCategory_id());
        // Building the classification page from that intent shows the category name as its title.
        ClassificationActivity classification = Robolectric.buildActivity(ClassificationActivity.class, opened.get(1)).setup().get();
        assertEquals("零食专区", ((TextView) classification.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("SpecialActivity", opened.get(2).getComponent().getShortClassName().substring(10));
        assertEquals(Arrays.asList(server.baseUrl() + "img/b3.png", "夏日清凉专题", "b3"), Arrays.asList(opened.get(2).getStringExtra("pic_url"),
                opened.get(2).getStringExtra("special_name"), opened.get(2).getStringExtra("operation_id")));
        assertEquals("H5Activity", opened.get(3).getComponent().getShortClassName().substring(10));
        assertEquals(server.baseUrl() + "page/activity/b4", opened.get(3).getStringExtra("URL"));
        assertEquals("H5PinDDActivity", opened.get(4).getComponent().getShortClassName().substring(10));
        assertEquals("b5", opened.get(4).getStringExtra("ID"));
        // The ad image leads to special-topic b6.
        assertEquals("SpecialActivity", opened.get(5).getComponent().getShortClassName().substring(10));
        assertEquals("b6", opened.get(5).getStringExtra("operation_id"));

        // new home data with other banners: the pages and dots follow them
        RecyclerView list = main.findViewById(R.id.recyclerView);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        HomeModel fresh = new HomeModel();
        // Keeps banners 2 to 4 (three of them) and copies homeBarTag over, then rebinds the
        // header.
        fresh.setBanner(new ArrayList<>(adapter.getHomeModel().getBanner().subList(2, 5)));
        fresh.homeBarTag = adapter.getHomeModel().homeBarTag;
        adapter.setHomeModel(fresh);
        adapter.notifyDataSetChanged();
        header = row(list, 0);
        // Three dots and 5 pages: the three banners plus two wrap pages.
        assertEquals(3, ((LinearLayout) header.findViewById(R.id.ll_contianer)).getChildCount());
        assertEquals(5, ((CycleViewPager) header.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
