/*
 * Checks the goods detail, coupon, share, special-topic and web pages against the data of the test
 * API server. Each activity is built from an explicit intent, and its request's loading dialog is
 * awaited. Its views, or the intent it started, are then read back through Robolectric shadows.
 * Unknown ids such as g99 and b1 must end in a not-found toast instead of a page.
 */
package com.belvodor.duopianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvodor.duopianyi.activity.GoodsDetailActivity;
import com.belvodor.duopianyi.activity.H5Activity;
import com.belvodor.duopianyi.activity.H5GetQuanAvtivity;
import com.belvodor.duopianyi.activity.H5PinDDActivity;
import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.activity.ShareActivity;
import com.belvodor.duopianyi.activity.SpecialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GoodsPagesTest extends AppTesting {

    /**
     * Builds a detail page for the id and returns only after its loading dialog has closed, so the
     * response is bound.
     */
    private static GoodsDetailActivity detail(String id) throws Exception {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra(GoodsDetailActivity.GOODS_ID, id)).setup().get();
        waitForLoading();
        return activity;
    }

    /**
     * Waits for the address request first, since subclasses load their page only after loadLink's
     * answer, then reads the last URL given to the WebView.
     */
    private static String loadedUrl(H5Activity page) throws Exception {
        waitForLoading();
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void detailShowsHeaderImagesAndCouponButton() throws Exception {
        GoodsDetailActivity activity = detail("g02");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View header = row(list, 0);
        // Header texts in view order: picture counter, name, prices, sold count, coupon and
        // description; empty TextViews are skipped by texts.
        assertEquals(Arrays.asList("1/3", "纯棉宽松短袖T恤女", "¥ 9.9", "¥29.9", "已拼12457单", "¥20优惠券",
                "纯棉宽松短袖T恤女，拼单更便宜，领券立减20元。"), texts(header));
        // The 29.9 price is drawn struck through.
        assertTrue((((TextView) header.findViewById(R.id.tv_pin_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ((ViewPager) header.findViewById(R.id.vp_goodsDetail)).setCurrentItem(2);
        // Pager index 2 shows as the 1-based counter 3/3.
        assertEquals("3/3", ((TextView) header.findViewById(R.id.tv_pic_num)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("立抢20元优惠券", ((TextView) activity.findViewById(R.id.tv_get_quan)).getText().toString());

        // The coupon button opens the coupon page with the goods id under "ID".
        activity.findViewById(R.id.tv_get_quan).performClick();
        Intent coupon = opened(activity);
        assertEquals(H5GetQuanAvtivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("g02", coupon.getStringExtra("ID"));

        // An unknown id shows the not-found toast.
        detail("g99");
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponTagsOpenTheCouponPageWhichLoadsTheGoodsCouponLink() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Adapter position 3 is the second goods row, after the header at 0 and the sort bar at 1;
        // it holds g02.
        row(list, 3).findViewById(R.id.tv_lingquan).performClick();
        assertEquals("g02", opened(main).getStringExtra("ID"));
        // The recommendation list in the header has its own coupon tags; its second row is g08.
        RecyclerView recommend = row(list, 0).findViewById(R.id.recyclerView_rec);
        row(recommend, 1).findViewById(R.id.tv_lingquan).performClick();
        Intent coupon = opened(main);
        assertEquals(H5GetQuanAvtivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("g08", coupon.getStringExtra("ID"));

        H5GetQuanAvtivity page = Robolectric.buildActivity(H5GetQuanAvtivity.class, coupon).setup().get();
        // The coupon page asks the server for the link by id and loads the returned
        // page/coupon/g08 address.
        assertEquals(server.baseUrl() + "page/coupon/g08", loadedUrl(page));
        // g99 yields no link, so only a toast appears.
        Robolectric.buildActivity(H5GetQuanAvtivity.class, new Intent().putExtra("ID", "g99")).setup();
        waitForLoading();
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePosterToWechatOrMomentsAndCloses() throws Exception {
        GoodsDetailActivity activity = detail("g02");
        activity.findViewById(R.id.iv_right_img).performClick();
        Intent open = opened(activity);
        // The share icon passes the goods fields as string extras; the final price 9.9 is the 29.9
        // price less the 20 coupon.
        assertEquals(Arrays.asList("g02", server.baseUrl() + "img/g02-1.png", "纯棉宽松短袖T恤女", "29.9", "12457", "20", "9.9"),
                Arrays.asList(open.getStringExtra("goods_id"), open.getStringExtra("goods_img"), open.getStringExtra("goods_name"),
                        open.getStringExtra("goods_price"), open.getStringExtra("sold_quantity"),
                        open.getStringExtra("goods_coupon_price"), open.getStringExtra("goods_final_price")));

        // Each pair holds a button's id name and the platform name expected in the share log.
        String[][] targets = {{"tv_wechat", "Wechat"}, {"tv_friends", "WechatMoments"}};
        for (String[] target : targets) {
            // The log is cleared so get(0) reads only this round's share entry.
            ShadowLog.clear();
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
            // The id is looked up by name so the pairs can stay plain strings.
            share.findViewById(share.getResources().getIdentifier(target[0], "id", share.getPackageName())).performClick();
            // Pumps the looper until the page finishes itself after sharing.
            waitFor(share::isFinishing);
            String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
            // A poster image URL with any word-character file name and shareType=2 are expected.
            assertTrue(shared, shared.matches("share to " + target[1] + ": imageUrl=" + server.baseUrl() + "poster/\\w+\\.png, shareType=2"));
        }
        // Both the backdrop and the cancel icon close the page without sharing.
        for (int close : new int[]{R.id.rl_share, R.id.iv_cancel}) {
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
            share.findViewById(close).performClick();
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void specialShowsTitleHeaderAndRankedGoods() throws Exception {
        // The special page takes its picture, title and operation id from extras.
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class, new Intent()
                .putExtra(SpecialActivity.PIC_URL, server.baseUrl() + "img/b3.png")
                .putExtra(SpecialActivity.SPECIAL_NAME, "夏日清凉专题")
                .putExtra(SpecialActivity.OPERATION_ID, "b3")).setup().get();
        waitForLoading();
        assertEquals("夏日清凉专题", ((TextView) special.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = special.findViewById(R.id.recyclerView);
        // Eight items: the picture header at 0 and seven goods rows.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).findViewById(R.id.iv_special_pic) != null);
        // Goods rows begin with a 1-based rank, so row 1 shows 1.
        assertEquals(Arrays.asList("1", "夏季新款雪纺连衣裙", "64.9", "69.9", "领5元券购买", "已拼51870单"), texts(row(list, 1)));
        assertEquals("5", texts(row(list, 5)).get(0));
        // Row 5 still shows rank 5, while row 6 hides the rank tag.
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.rl_tag).getVisibility());

        // Tapping a row opens its detail with "ID"; the coupon tag in that row opens the coupon
        // page instead.
        row(list, 2).performClick();
        Intent detail = opened(special);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g06", detail.getStringExtra("ID"));
        row(list, 2).findViewById(R.id.tv_lingquan).performClick();
        assertEquals(H5GetQuanAvtivity.class.getName(), opened(special).getComponent().getClassName());
    }

    @Test
    public void webPagesLoadTheirUrls() throws Exception {
        String url = server.baseUrl() + "page/activity/b4";
        // Plain H5Activity loads the URL extra directly with no request, so no wait is needed.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("URL", url)).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        // The PinDD page fetches its link by id and loads page/pdd/b5, while b1 gives the
        // activity-not-found toast.
        H5PinDDActivity pdd = Robolectric.buildActivity(H5PinDDActivity.class, new Intent().putExtra("ID", "b5")).setup().get();
        assertEquals(server.baseUrl() + "page/pdd/b5", loadedUrl(pdd));
        Robolectric.buildActivity(H5PinDDActivity.class, new Intent().putExtra("ID", "b1")).setup();
        waitForLoading();
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }
}
