/*
 * Lists the goods of one category in a pull-to-refresh list, with four sort tabs, a search box and
 * links to detail and coupon screens. initData reads the category and calls refreshData for page
 * 1; refreshData replaces the list and sets the next page to 2, while a load-more pull calls
 * loadMoreData, which appends a page and advances currentPage. Tapping a tab goes through
 * onFilterChange, which updates sort_type and the tab styles, then restarts from page 1. A refresh
 * cancels any load-more still in flight so an old page is not appended to the new list.
 */
package com.belvodor.duopianyi.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.adapter.ClassificationAdapter;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.model.CategoryModel;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.zubao.libraries.views.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 二级分类下的全部商品
 */
public class ClassificationActivity extends BaseActivity implements OnRefreshLoadmoreListener, ClassificationAdapter.OnElementClickListener, View.OnClickListener {
    /**
     * Intent key for the category; it is read both as a plain string ID and as a CategoryModel, so
     * a caller may pass either form.
     */
    public static final String INTENT_TAG = "category_id";

    private String category_id;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ClassificationAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page that the next load-more request asks for; a successful refresh sets it to 2 and each
     * successful load-more adds 1, so a failed page is requested again on the next pull.
     */
    private int currentPage = 1;
    /**
     * Goods currently shown; it is first assigned by a successful refresh, which replaces it, and
     * load-more appends to it.
     */
    private ArrayList<GoodsModel> goods;
    private Dialog loadingDialog;
    private RelativeLayout rl_empty;
    private TextView tv_zonghe;
    private TextView tv_youhui;
    private TextView tv_jiage;
    private TextView tv_xiaoliang;
    private View v_zonghe;
    private View v_youhui;
    private View v_jiage;
    private View v_xiaoliang;
    private RelativeLayout rl_zonghe;
    private RelativeLayout rl_youhui;
    private RelativeLayout rl_jiage;
    private RelativeLayout rl_xiaoliang;
    private ImageView iv_youhui;
    private ImageView iv_jiage;
    private ImageView iv_xiaoliang;
    private EditText et_search;
    private TextView tv_search;
    //综合排序0；优惠排序(升序7、降序8);价格排序(升序3、降序4);销量(升序5、降序6);
    private int sort_type = 0;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_search_close;
    /**
     * Handle to the latest load-more request, kept so refreshData can cancel it when a refresh
     * starts while more is loading.
     */
    private Disposable loadMoreDisposable;

    @Override
    protected void initViewID() {
        // Each of the four sort tabs is a RelativeLayout that routes taps to onClick; its text
        // colour, underline and, for all but the comprehensive tab, arrow icon are restyled by
        // onFilterChange.
        tv_zonghe = findViewById(R.id.tv_zonghe);
        v_zonghe = findViewById(R.id.v_zonghe);
        rl_zonghe = findViewById(R.id.rl_zonghe);
        rl_zonghe.setOnClickListener(this);
        tv_youhui = findViewById(R.id.tv_youhui);
        iv_youhui = findViewById(R.id.iv_youhui);
        v_youhui = findViewById(R.id.v_youhui);
        rl_youhui = findViewById(R.id.rl_youhui);
        rl_youhui.setOnClickListener(this);
        tv_jiage = findViewById(R.id.tv_jiage);
        iv_jiage = findViewById(R.id.iv_jiage);
        v_jiage = findViewById(R.id.v_jiage);
        rl_jiage = findViewById(R.id.rl_jiage);
        rl_jiage.setOnClickListener(this);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        iv_xiaoliang = findViewById(R.id.iv_xiaoliang);
        v_xiaoliang = findViewById(R.id.v_xiaoliang);
        rl_xiaoliang = findViewById(R.id.rl_xiaoliang);
        rl_xiaoliang.setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_search_close = findViewById(R.id.iv_search_close);
        iv_search_close.setOnClickListener(this);
        //recyclerView
        initRefreshView();
        //搜索框监听方法
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the box has text; emptying it through the
                // clear button also lands here and hides the button again.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_search_close.setVisibility(View.GONE);
                } else {
                    iv_search_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // The dialog is created with an empty message; the request callbacks dismiss it only if it
        // is showing.
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        // The plain string ID is read first; if a CategoryModel was passed under the same key it
        // takes over the ID and also supplies the title, otherwise the title is left unchanged.
        category_id = getIntent().getStringExtra(INTENT_TAG);
        CategoryModel model = getIntent().getParcelableExtra(INTENT_TAG);
        if (model != null) {
            category_id = model.getCategory_id();
            tv_title.setText(model.getName());
        }
        // Loads page 1 with the default sort code 0 and no name filter; relies on initViewID
        // having bound tv_title and the list views.
        refreshData(currentPage, category_id, "" + sort_type, "");
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_classification;
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        rl_empty = findViewById(R.id.rl_empty);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        // Load-more is enabled but not triggered automatically at the list end, so a new page is
        // requested only when the user pulls up.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter reports item and coupon taps back through onGoodsItemClick and
        // fetchCouponClick.
        adapter = new ClassificationAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnElementClickListener(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Passes the field currentPage, which after a successful refresh already holds the next
        // page to fetch.
        loadMoreData(currentPage, category_id);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh starts over from page 1 but keeps the chosen sort_type.
        currentPage = 1;
        refreshData(currentPage, category_id, "" + sort_type, "");
    }

    @Override
    public void onGoodsItemClick(GoodsModel model) {
        // Reuses the inherited intent object, so extras put by earlier taps, such as keyword, stay
        // on it; the goods ID goes under GoodsDetailActivity.GOODS_ID, whose value is ID.
        intent.setClass(this, GoodsDetailActivity.class);
        intent.putExtra(GoodsDetailActivity.GOODS_ID, model.getGoods_id());
        startActivity(intent);
    }

    @Override
    public void fetchCouponClick(GoodsModel model) {
        intent.setClass(this, H5GetQuanAvtivity.class);
        // The coupon screen gets the goods ID under the same ID key that the detail screen uses
        // when it opens it.
        intent.putExtra("ID", model.getGoods_id());
        startActivity(intent);
    }

    /**
     * The currentPage parameter shadows the field, which is why the callback writes
     * ClassificationActivity.this.currentPage; filterType is the sort code as text, for example
     * "4" for price descending, and goods_name is always empty from this class.
     */
    private void refreshData(int currentPage, String category_id, String filterType, String goods_name) {
        // If a load-more is still running, its subscription is disposed and the footer closed
        // first, so a late page cannot be appended to the list this refresh is about to replace.
        if (refreshLayout.isLoading()) {
            loadMoreDisposable.dispose();
            refreshLayout.finishLoadmore(0);
        }
        Disposable disposable = NetworkHelper.getNetWorkApi().goodsFilter(currentPage, category_id, filterType, goods_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> data) throws Exception {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A response with success false is treated like an empty result: the list
                        // is hidden and the empty view shown.
                        if (data.success) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            rl_empty.setVisibility(View.GONE);
                            // Replaces rather than appends, and sets the next page to 2 because
                            // every call of this method fetches page 1.
                            goods = data.data;
                            ClassificationActivity.this.adapter.setGoodsModels(goods);
                            ClassificationActivity.this.adapter.notifyDataSetChanged();
                            ClassificationActivity.this.currentPage = 2;
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                        // The header is closed only when a user pull started the refresh; requests
                        // from a tab or initData never set the refreshing state.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(0);
                        }

                    }
                }, new RxExceptionConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base consumer handles the error first, then the same empty state as
                        // a failed response is shown.
                        super.accept(throwable);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        refreshLayout.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(0);
                        }
                    }
                });
        // Registered with the inherited compositeDisposable, as every request of this screen is.
        compositeDisposable.add(disposable);
    }

    /**
     * Appends the next page with the current sort code; unlike refreshData it leaves the list
     * visible on failure and only closes the footer.
     */
    private void loadMoreData(int currentPage, String category_id) {
        loadMoreDisposable = NetworkHelper.getNetWorkApi().goodsFilter(currentPage, category_id, "" + sort_type, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> data) throws Exception {
                        if (data.success) {
                            // Pages are added in the order their responses arrive, after the rows
                            // from the last refresh.
                            goods.addAll(data.data);
                            ClassificationActivity.this.adapter.setGoodsModels(goods);
                            ClassificationActivity.this.adapter.notifyDataSetChanged();
                            // Advances past the page just appended, for example from 2 to 3; on
                            // failure the value stays, so the same page is asked for again.
                            ClassificationActivity.this.currentPage = ClassificationActivity.this.currentPage + 1;
                        }
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore(0);
                        }
                    }
                }, new RxExceptionConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore(0);
                        }

                    }
                });
        // Also kept in loadMoreDisposable so refreshData can cancel exactly this request.
        compositeDisposable.add(loadMoreDisposable);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_close:
                // Clearing the text fires the watcher, which hides this button.
                et_search.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Opens the search results screen with whatever is typed, including an empty
                // string; the list on this screen is not filtered by the text.
                intent.setClass(this, SearchResultActivity.class);
                intent.putExtra("keyword", et_search.getText().toString());
                startActivity(intent);
                break;
            case R.id.rl_zonghe:
                // Each tab first scrolls to the top, because onFilterChange replaces the list with
                // page 1 of the new order.
                recyclerView.scrollToPosition(0);
                onFilterChange(0);
                break;
            case R.id.rl_youhui:
                recyclerView.scrollToPosition(0);
                onFilterChange(1);
                break;
            case R.id.rl_jiage:
                recyclerView.scrollToPosition(0);
                onFilterChange(2);
                break;
            case R.id.rl_xiaoliang:
                recyclerView.scrollToPosition(0);
                onFilterChange(3);
                break;
        }
    }

    /**
     * type selects the tab: 0 comprehensive, 1 discount, 2 price, 3 sales. Tapping an inactive
     * discount, price or sales tab sets its ascending code (7, 3 or 5) with the raise icon;
     * tapping it again flips to the descending code (8, 4 or 6) with the down icon, and back on a
     * third tap. Example: from 0, tap price gives 3, tap price again gives 4, then tap sales gives
     * 5 and resets the price icon.
     */
    private void onFilterChange(int type) {
        //综合排序0；优惠排序(升序7、降序8);价格排序(升序3、降序4);销量(升序5、降序6);
        switch (type) {
            // The comprehensive tab has no direction: it sends 0 and resets all three arrows to
            // the neutral icon.
            case 0:
                sort_type = 0;
                tv_zonghe.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_zonghe.setVisibility(View.VISIBLE);
                tv_youhui.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_youhui.setVisibility(View.GONE);
                iv_youhui.setImageResource(R.mipmap.icon_filter_price);
                tv_jiage.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_jiage.setVisibility(View.GONE);
                iv_jiage.setImageResource(R.mipmap.icon_filter_price);
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_xiaoliang.setVisibility(View.GONE);
                iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                break;
            case 1:
                tv_zonghe.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_zonghe.setVisibility(View.GONE);
                tv_youhui.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_youhui.setVisibility(View.VISIBLE);
                // The inner checks pick the direction: 7 becomes 8, 8 becomes 7, and any other
                // code, meaning another tab was active, starts at 7.
                if ((sort_type == 7) || (sort_type == 8)) {
                    if (sort_type == 7) {
                        iv_youhui.setImageResource(R.mipmap.icon_price_down);
                        sort_type = 8;
                    } else if (sort_type == 8) {
                        iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = 7;
                    }
                } else {
                    iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                    sort_type = 7;
                }
                tv_jiage.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_jiage.setVisibility(View.GONE);
                iv_jiage.setImageResource(R.mipmap.icon_filter_price);
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_xiaoliang.setVisibility(View.GONE);
                iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                break;
            case 2:
                tv_zonghe.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_zonghe.setVisibility(View.GONE);
                tv_youhui.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_youhui.setVisibility(View.GONE);
                iv_youhui.setImageResource(R.mipmap.icon_filter_price);
                tv_jiage.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_jiage.setVisibility(View.VISIBLE);
                if ((sort_type == 3) || (sort_type == 4)) {
                    if (sort_type == 3) {
                        iv_jiage.setImageResource(R.mipmap.icon_price_down);
                        sort_type = 4;
                    } else if (sort_type == 4) {
                        iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = 3;
                    }
                } else {
                    iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                    sort_type = 3;
                }
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_xiaoliang.setVisibility(View.GONE);
                iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                break;
            case 3:
                tv_zonghe.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_zonghe.setVisibility(View.GONE);
                tv_youhui.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_youhui.setVisibility(View.GONE);
                iv_youhui.setImageResource(R.mipmap.icon_filter_price);
                tv_jiage.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_jiage.setVisibility(View.GONE);
                iv_jiage.setImageResource(R.mipmap.icon_filter_price);
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_xiaoliang.setVisibility(View.VISIBLE);
                if ((sort_type == 5) || (sort_type == 6)) {
                    if (sort_type == 5) {
                        iv_xiaoliang.setImageResource(R.mipmap.icon_price_down);
                        sort_type = 6;
                    } else if (sort_type == 6) {
                        iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = 5;
                    }
                } else {
                    iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                    sort_type = 5;
                }
                break;
        }
        // Every tab tap, including re-tapping the active one, restarts from page 1 with the new
        // code; refreshData cancels any load-more still running.
        currentPage = 1;
        refreshData(currentPage, category_id, "" + sort_type, "");
    }
}
