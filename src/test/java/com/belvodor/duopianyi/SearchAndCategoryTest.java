/*
 * Tests search from the home screen and inside the results, sorting by price, coupon and sales,
 * paging by pull-to-refresh and load-more, the category grid and the category goods screen. Lists
 * are read row by row: names() takes the first text of each adapter row, and column() with
 * assertSorted checks the order of one numeric column. sortBy bundles a tap on the sort bar with
 * checks of the bar and of the order. Some tests run parts inside serverDown or answerInOrder to
 * check that failed or late pages do not change the page that is fetched next, or the list shown.
 */
package com.belvodor.duopianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.belvodor.duopianyi.activity.ClassificationActivity;
import com.belvodor.duopianyi.activity.GoodsDetailActivity;
import com.belvodor.duopianyi.activity.H5GetQuanAvtivity;
import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.activity.SearchResultActivity;
import com.belvodor.duopianyi.model.CategoryModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAndCategoryTest extends AppTesting {

    /**
     * The count comes from the adapter, not from laid-out children, so every item the adapter
     * holds is named.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(texts(row(list, i)).get(0));
        }
        return names;
    }

    /**
     * The keyword is typed on the home screen, and the result screen is built from the intent the
     * home screen started. So the keyword reaches it only through that intent, as the assert on
     * the search box then shows.
     */
    private static SearchResultActivity search(String keyword) throws Exception {
        MainActivity main = startMain();
        ((EditText) main.findViewById(R.id.et_search)).setText(keyword);
        main.findViewById(R.id.tv_go_search).performClick();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, opened(main)).setup().get();
        waitForLoading();
        return result;
    }

    @Test
    public void homeSearchShowsMatchingGoodsAndSearchesAgain() throws Exception {
        // "裙" is expected to match exactly two goods, in the server's default order.
        SearchResultActivity result = search("裙");
        EditText box = result.findViewById(R.id.et_search);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        assertEquals("裙", box.getText().toString());
        assertEquals(Arrays.asList("夏季新款雪纺连衣裙", "百褶半身裙中长款"), names(list));

        // A second search from the result screen reuses the same activity and list, so the old
        // rows must be replaced, not added to.
        box.setText("充电宝");
        result.findViewById(R.id.tv_go_search).performClick();
        waitForLoading();
        assertEquals(Arrays.asList("20000毫安充电宝"), names(list));
        // Tapping the row opens the goods detail with the id under GOODS_ID. The coupon button in
        // the same row opens the coupon page with the same id under the plain key "ID".
        row(list, 0).performClick();
        Intent detail = opened(result);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g14", detail.getStringExtra(GoodsDetailActivity.GOODS_ID));
        row(list, 0).findViewById(R.id.tv_lingquan).performClick();
        Intent coupon = opened(result);
        assertEquals(H5GetQuanAvtivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("g14", coupon.getStringExtra("ID"));

        // A keyword with no match must show the empty view and hide the refresh layout entirely.
        // The close icon then empties the search box.
        box.setText("没有这种商品");
        result.findViewById(R.id.tv_go_search).performClick();
        waitForLoading();
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.refreshLayout).getVisibility());
        result.findViewById(R.id.iv_search_close).performClick();
        assertEquals("", box.getText().toString());
    }

    /** Taps a sort entry and checks the bar and the order of the column it sorts by. */
    private static void sortBy(SearchResultActivity result, int entry, int selected, int arrow, int column, boolean ascending) throws Exception {
        result.findViewById(entry).performClick();
        waitForLoading();
        // assertBar takes the number of the selected bar entry and the arrow icon it must show.
        assertBar(result.getWindow().getDecorView(), selected, arrow);
        assertSorted(column((RecyclerView) result.findViewById(R.id.recyclerView), 0, column), ascending);
    }

    @Test
    public void searchSortsPagesAndRefreshes() throws Exception {
        SearchResultActivity result = search("");
        final RecyclerView list = result.findViewById(R.id.recyclerView);
        // The loading dialog is remembered. Tapping the already selected 综合 entry must not raise a
        // new one, so it must not start a load.
        Dialog loading = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.rl_zonghe).performClick();
        assertSame(loading, ShadowDialog.getLatestDialog());

        // Tapping 价格 twice goes ascending (raise arrow) and then descending (down arrow).
        // Switching to 优惠 or 销量 starts ascending again. The calls pair bar entry 2 with column 1,
        // entry 1 with column 3 and entry 3 with column 4.
        sortBy(result, R.id.rl_jiage, 2, R.mipmap.icon_price_raise, 1, true);
        sortBy(result, R.id.rl_jiage, 2, R.mipmap.icon_price_down, 1, false);
        sortBy(result, R.id.rl_youhui, 1, R.mipmap.icon_price_raise, 3, true);
        sortBy(result, R.id.rl_xiaoliang, 3, R.mipmap.icon_price_raise, 4, true);

        final SmartRefreshLayout refresh = result.findViewById(R.id.refreshLayout);
        // The pull from 500 to 100 loads the next page, so the count reaches 20 (two pages of 10),
        // and the sales order must still hold across the page boundary. The reverse pull refreshes
        // back to one page of 10.
        pull(refresh, 500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertSorted(column(list, 0, 4), true);
        List<String> twoPages = names(list);
        pull(refresh, 100, 500);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // a failed load-more does not skip the page it asked for
        serverDown(() -> {
            try {
                layoutTall(list);
                pull(refresh, 500, 100);
                // The load-more must start while the server is down and then end, even though it
                // fails.
                assertTrue(refresh.isLoading());
                waitFor(() -> !refresh.isLoading());
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are rethrown as
                // AssertionError and fail the test.
                throw new AssertionError(e);
            }
        });
        layoutTall(list);
        pull(refresh, 500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Equal to the earlier two pages, so the retry fetched page 2 again and not page 3.
        assertEquals(twoPages, names(list));

        // a page still on its way when the sort changes is not added to the new order
        answerInOrder(() -> {
            pull(refresh, 500, 100);
            result.findViewById(R.id.rl_jiage).performClick();
        }, 1, 0);
        // Right after the switch to 价格 there are still 10 rows, in ascending price order. So the
        // load-more page that was still pending was dropped and not added to the new list.
        assertEquals(10, list.getAdapter().getItemCount());
        assertSorted(column(list, 0, 1), true);
    }

    @Test
    public void categoriesTabListsCategoriesAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_classification).performClick();
        final GridView grid = main.findViewById(R.id.gv_category);
        // Five categories are expected. getView(1, null, grid) builds the view for position 1
        // fresh, so its text can be read without a laid-out grid.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("食品"), texts(grid.getAdapter().getView(1, null, grid)));
        grid.performItemClick(null, 1, 0);
        Intent open = opened(main);
        // The chosen category travels as a Parcelable CategoryModel under INTENT_TAG; position 1
        // must carry id "2".
        CategoryModel category = open.getParcelableExtra(ClassificationActivity.INTENT_TAG);
        assertEquals("2", category.getCategory_id());
        ClassificationActivity classification = Robolectric.buildActivity(ClassificationActivity.class, open).setup().get();
        assertEquals("食品", texts(classification.findViewById(R.id.toolbar)).get(0));
    }

    /**
     * Builds the category screen directly from a hand-made CategoryModel named 食品, skipping the
     * grid.
     */
    private static ClassificationActivity category(String id) {
        CategoryModel category = new CategoryModel();
        category.setCategory_id(id);
        category.setName("食品");
        return Robolectric.buildActivity(ClassificationActivity.class,
                new Intent().putExtra(ClassificationActivity.INTENT_TAG, category)).setup().get();
    }

    @Test
    public void categoryGoodsSortPageAndSearch() throws Exception {
        ClassificationActivity activity = category("2");
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Once the first page is shown, the loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("坚果大礼包1000g", names(list).get(0));

        View refresh = activity.findViewById(R.id.refreshLayout);
        answerInOrder(() -> {
            pull(refresh, 500, 100);
            activity.findViewById(R.id.rl_youhui).performClick();
        }, 1, 0);
        // The count is still 10 straight after the 优惠 tap, so the pending load-more was not added
        // to it.
        assertEquals(10, list.getAdapter().getItemCount());
        // The wait ends only when the first name differs from the default-order first item, so the
        // new sort's page has replaced the old one.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && !names(list).get(0).equals("坚果大礼包1000g"));
        assertBar(activity.getWindow().getDecorView(), 1, R.mipmap.icon_price_raise);
        assertSorted(column(list, 0, 3), true);
        pull(refresh, 500, 100);
        // Two pages holding 12 rows means category 2 has 12 goods, 10 on page one and 2 on page
        // two. The coupon order must hold over both pages.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertSorted(column(list, 0, 3), true);
        // A second tap on 优惠 flips to descending and reloads from one page, 10 rows.
        activity.findViewById(R.id.rl_youhui).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertBar(activity.getWindow().getDecorView(), 1, R.mipmap.icon_price_down);
        assertSorted(column(list, 0, 3), false);

        ((EditText) activity.findViewById(R.id.et_search)).setText("饼");
        activity.findViewById(R.id.tv_search).performClick();
        Intent search = opened(activity);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // Searching from the category screen hands the keyword to SearchResultActivity under
        // KEYWORD.
        assertEquals("饼", search.getStringExtra(SearchResultActivity.KEYWORD));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoryGoodsFailedLoadShowsEmptyViewUntilASortLoads() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals and
        // the activity is made inside it.
        final ClassificationActivity[] activity = new ClassificationActivity[1];
        serverDown(() -> {
            try {
                activity[0] = category("2");
                waitFor(() -> activity[0].findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, activity[0].findViewById(R.id.refreshLayout).getVisibility());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // With the server back, a tap on 价格 must load a page and swap the empty view back for the
        // list.
        activity[0].findViewById(R.id.rl_jiage).performClick();
        final RecyclerView list = activity[0].findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, activity[0].findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.GONE, activity[0].findViewById(R.id.rl_empty).getVisibility());
    }
}
