/*
 * Shows the goods list for a search keyword and lets the user search again, re-sort and page
 * through the results. An item tap opens its detail page and a coupon tap opens the coupon page.
 * The keyword comes from the launching intent and then follows the search box; sort_type,
 * select_class and page form the request state that every call to the goods filter endpoint reads.
 * Three fetch paths share that state: resultGoodsData replaces the list behind a progress bar,
 * refreshGoodsData replaces it after pull-to-refresh, and loadMoreData appends the next page.
 * Every subscription is added to the inherited composite disposable.
 */
package com.belvodor.duopianyi.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.adapter.SearchResultAdapter;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.utils.ProgressUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, OnRefreshLoadmoreListener, SearchResultAdapter.OnRecGoodsItemClickListener {
    /**
     * Intent extra key under which the caller passes the first search term.
     */
    public static final String KEYWORD = "keyword";
    /**
     * 请求参数
     */
    private String sort_type = "0";//排序方式
    /**
     * A tap on the active tab flips its direction. A tap on an inactive tab starts at that tab's
     * first code.
     */
    private int select_class = 0;//0综合，1优惠力度，2价格，3销量
    /**
     * Last page that arrived successfully. A search, sort tap or refresh resets it to 1. Load-more
     * advances it only after the next page arrives, so a failed load-more asks for the same page
     * number again.
     */
    private int page = 1;//分页参数
    /**
     * Sent with every request. The text watcher rewrites it on each edit, so a sort tap or a
     * refresh also uses text that was typed but not yet submitted.
     */
    private String keyword;
    private LinearLayoutManager linearLayoutManager;
    private SearchResultAdapter searchResultAdapter;
    /**
     * List held by the adapter. Full fetches replace it with the server's list, and load-more
     * appends into this same list.
     */
    private ArrayList<GoodsModel> goodsList;
    /**
     * UI
     */
    private RelativeLayout rl_search;
    private RelativeLayout rl_title;
    private EditText et_search;
    private TextView tv_go_search;
    private ImageView iv_search_close;
    private ImageView iv_back;
    private RelativeLayout rl_xiaoliang;
    private RelativeLayout rl_zonghe;
    private RelativeLayout rl_youhui;
    private RelativeLayout rl_jiage;
    private TextView tv_xiaoliang;
    private TextView tv_zonghe;
    private TextView tv_youhui;
    private TextView tv_jiage;
    private ImageView iv_xiaoliang;
    private ImageView iv_youhui;
    private ImageView iv_jiage;
    private View v_xiaoliang;
    private View v_zonghe;
    private View v_youhui;
    private View v_jiage;
    private RelativeLayout rl_empty;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Kept apart from the composite so that resultGoodsData can cancel a pending load-more on its
     * own.
     */
    private Disposable loadMoreDisposable;

    @Override
    protected int initContentView() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViewID() {
        rl_search = findViewById(R.id.rl_search);
        rl_title = findViewById(R.id.rl_title);
        et_search = findViewById(R.id.et_search);
        tv_go_search = findViewById(R.id.tv_go_search);
        iv_search_close = findViewById(R.id.iv_search_close);
        iv_back = findViewById(R.id.iv_back);
        rl_xiaoliang = findViewById(R.id.rl_xiaoliang);
        rl_zonghe = findViewById(R.id.rl_zonghe);
        rl_youhui = findViewById(R.id.rl_youhui);
        rl_jiage = findViewById(R.id.rl_jiage);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        tv_zonghe = findViewById(R.id.tv_zonghe);
        tv_youhui = findViewById(R.id.tv_youhui);
        tv_jiage = findViewById(R.id.tv_jiage);
        iv_xiaoliang = findViewById(R.id.iv_xiaoliang);
        iv_youhui = findViewById(R.id.iv_youhui);
        iv_jiage = findViewById(R.id.iv_jiage);
        v_xiaoliang = findViewById(R.id.v_xiaoliang);
        v_zonghe = findViewById(R.id.v_zonghe);
        v_youhui = findViewById(R.id.v_youhui);
        v_jiage = findViewById(R.id.v_jiage);
        rl_empty = findViewById(R.id.rl_empty);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // Must run after the lookups above, because it configures refreshLayout and recyclerView.
        initRefreshView();

        rl_search.setOnClickListener(this);
        rl_title.setOnClickListener(this);
        tv_go_search.setOnClickListener(this);
        iv_search_close.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_xiaoliang.setOnClickListener(this);
        rl_zonghe.setOnClickListener(this);
        rl_youhui.setOnClickListener(this);
        rl_jiage.setOnClickListener(this);
        //输入框切换焦点显示和隐藏键盘
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus forces the keyboard up. Losing focus, for example when
                // cancleEdieFocus moves focus to the title bar, hides the keyboard using the
                // window's token.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        //输入框输入内容处理
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for setText calls from code too. For example, the clear button's
                // setText("") leaves keyword empty.
                keyword = et_search.getText().toString();
                // The clear icon shows only while the box has text.
                if (TextUtils.isEmpty(s)) {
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

    /**
     * Auto load-more is off, so onLoadmore fires only when the user drags past the end of the
     * list.
     */
    private void initRefreshView() {
        //下拉加载
        refreshLayout.setOnRefreshLoadmoreListener(this);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableAutoLoadmore(false);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchResultAdapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnRecGoodsItemClickListener(this);
    }

    @Override
    protected void initData() {
        keyword = getIntent().getStringExtra(KEYWORD);
        // Filling the box also runs the text watcher, which sets keyword from the box text.
        et_search.setText(keyword);
        // First page with the default "0" sort.
        resultGoodsData();
    }

    /**
     * 请求商品数据
     */
    private void resultGoodsData() {
        // A load-more still in flight could append a page from the old query to the new list.
        // Disposing it and closing the footer first prevents that.
        if (refreshLayout.isLoading()) {
            loadMoreDisposable.dispose();
            refreshLayout.finishLoadmore(0);
        }
        Disposable disposable = NetworkHelper.getNetWorkApi().goodsFilter(page, "", sort_type, keyword)
                .compose(ProgressUtils.applyProgressBar(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> data) throws Exception {
                        // On success the server's list replaces goodsList. A non-empty list shows
                        // the recycler and hides the empty view. An empty list, a false success
                        // flag or an error shows the empty view instead.
                        if (data.success) {
                            goodsList = data.data;
                            if (goodsList.size() > 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                rl_empty.setVisibility(View.GONE);
                                searchResultAdapter.setData(goodsList);
                                searchResultAdapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.setVisibility(View.GONE);
                                rl_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }, new RxExceptionConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The empty view is shown after the base consumer has handled the error.
                        super.accept(throwable);
                        refreshLayout.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 刷新商品数据
     */
    private void refreshGoodsData() {
        // Same request as resultGoodsData but without the progress bar; the pull header is the
        // only progress indicator.
        Disposable disposable = NetworkHelper.getNetWorkApi().goodsFilter(page, "", sort_type, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> data) throws Exception {
                        // The header closes with no delay before the result is handled, whether or
                        // not it succeeded.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(0);
                        }
                        if (data.success) {
                            goodsList = data.data;
                            // A non-empty result only refreshes the adapter and does not set the
                            // list visible again. That is enough because a refresh can only be
                            // pulled while the list is visible.
                            if (goodsList.size() > 0) {
                                searchResultAdapter.setData(goodsList);
                                searchResultAdapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.setVisibility(View.GONE);
                                rl_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }, new RxExceptionConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        refreshLayout.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                        // The error path also closes the header so it does not stay open.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(0);
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(final int page) {
        loadMoreDisposable = NetworkHelper.getNetWorkApi().goodsFilter(page, "", sort_type, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> data) throws Exception {
                        // A false success flag leaves both the list and page unchanged, so the
                        // next pull requests the same page.
                        if (data.success) {
                            ArrayList<GoodsModel> moreData = data.data;
                            //数据添加
                            goodsList.addAll(moreData);
                            //设置adapter数据
                            searchResultAdapter.setData(goodsList);
                            searchResultAdapter.notifyDataSetChanged();
                            // Only now does the field advance, for example from 2 to 3. An empty
                            // page still advances it.
                            SearchResultActivity.this.page = page;
                        }
                        // The footer closes in every success-path case.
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
        compositeDisposable.add(loadMoreDisposable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search://搜索
                // The box is made focusable before focus is requested. The focus listener then
                // shows the keyboard.
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                break;
            case R.id.tv_go_search://去搜索
                // Dropping focus hides the keyboard. Then page 1 is fetched with the typed keyword
                // and the current sort.
                cancleEdieFocus();
                page = 1;
                resultGoodsData();
                break;
            case R.id.iv_search_close://清空text内容
                // Clearing the text also empties keyword and hides this icon through the watcher.
                // Focus then returns to the box so the user can type again.
                et_search.setText("");
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                break;
            case R.id.iv_back://退出返回
                finish();
                break;
            case R.id.rl_xiaoliang://销量点击
                // Every sort tab first scrolls to the top and takes focus away from the box.
                recyclerView.scrollToPosition(0);
                cancleEdieFocus();
                // Trace: the first tap sets select_class 3, sort "5" and the raise icon. A second
                // tap sets "6" and the down icon. A third tap returns to "5".
                if (select_class == 3) {
                    if (sort_type.equals("5")) {
                        sort_type = "6";
                        iv_xiaoliang.setImageResource(R.mipmap.icon_price_down);
                    } else if (sort_type.equals("6")) {
                        iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = "5";
                    }
                } else {
                    select_class = 3;
                    sort_type = "5";
                    iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                }
                // Every sort tap, repeated or not, restarts at page 1 and fetches again.
                page = 1;
                resultGoodsData();
                //选中销量的状态
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_xiaoliang.setVisibility(View.VISIBLE);
                //未选中的状态
                tv_zonghe.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_zonghe.setVisibility(View.GONE);

                tv_youhui.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_youhui.setVisibility(View.GONE);
                iv_youhui.setImageResource(R.mipmap.icon_filter_price);

                tv_jiage.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_jiage.setVisibility(View.GONE);
                iv_jiage.setImageResource(R.mipmap.icon_filter_price);
                break;
            case R.id.rl_zonghe://综合点击
                recyclerView.scrollToPosition(0);
                cancleEdieFocus();
                // Tapping the default tab while it is already active only scrolls and drops focus.
                // No request is sent.
                if (select_class == 0) {
                    return;
                } else {
                    select_class = 0;
                    sort_type = "0";
                    page = 1;
                    resultGoodsData();
                    //选中综合的状态
                    tv_zonghe.setTextColor(getResources().getColor(R.color.colorPrimary));
                    v_zonghe.setVisibility(View.VISIBLE);
                    //未选中的状态
                    tv_youhui.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                    v_youhui.setVisibility(View.GONE);
                    iv_youhui.setImageResource(R.mipmap.icon_filter_price);

                    tv_jiage.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                    v_jiage.setVisibility(View.GONE);
                    iv_jiage.setImageResource(R.mipmap.icon_filter_price);

                    tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                    v_xiaoliang.setVisibility(View.GONE);
                    iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                }
                break;
            case R.id.rl_youhui://优惠点击
                recyclerView.scrollToPosition(0);
                cancleEdieFocus();
                // Same toggle as the sales tab: "7" and the raise icon, then "8" and the down
                // icon.
                if (select_class == 1) {
                    if (sort_type.equals("7")) {
                        sort_type = "8";
                        iv_youhui.setImageResource(R.mipmap.icon_price_down);
                    } else if (sort_type.equals("8")) {
                        sort_type = "7";
                        iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                    }
                } else {
                    select_class = 1;
                    sort_type = "7";
                    iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                }
                page = 1;
                resultGoodsData();
                //选中优惠的状态
                tv_youhui.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_youhui.setVisibility(View.VISIBLE);
                //未选中的状态
                tv_zonghe.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_zonghe.setVisibility(View.GONE);

                tv_jiage.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_jiage.setVisibility(View.GONE);
                iv_jiage.setImageResource(R.mipmap.icon_filter_price);

                tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_xiaoliang.setVisibility(View.GONE);
                iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                break;
            case R.id.rl_jiage://价格点击
                recyclerView.scrollToPosition(0);
                cancleEdieFocus();
                // Same toggle: "3" and the raise icon, then "4" and the down icon.
                if (select_class == 2) {
                    if (sort_type.equals("3")) {
                        sort_type = "4";
                        iv_jiage.setImageResource(R.mipmap.icon_price_down);
                    } else if (sort_type.equals("4")) {
                        iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = "3";
                    }
                } else {
                    select_class = 2;
                    sort_type = "3";
                    iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                }
                page = 1;
                resultGoodsData();
                //选中价格的状态
                tv_jiage.setTextColor(getResources().getColor(R.color.colorPrimary));
                v_jiage.setVisibility(View.VISIBLE);
                //未选中的状态
                tv_zonghe.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_zonghe.setVisibility(View.GONE);

                tv_youhui.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_youhui.setVisibility(View.GONE);
                iv_youhui.setImageResource(R.mipmap.icon_filter_price);

                tv_xiaoliang.setTextColor(getResources().getColor(R.color.gray_a6aaaa));
                v_xiaoliang.setVisibility(View.GONE);
                iv_xiaoliang.setImageResource(R.mipmap.icon_filter_price);
                break;
            // Tapping the title bar is how the user dismisses the keyboard.
            case R.id.rl_title://点击隐藏软键盘,清除输入框焦点
                cancleEdieFocus();
                break;
        }
    }

    /**
     * 清除edieText 焦点
     */
    public void cancleEdieFocus() {
        // The title bar is made focusable first so that requestFocus can take focus away from the
        // search box. The box's focus listener then hides the keyboard.
        rl_title.setFocusable(true);
        rl_title.setFocusableInTouchMode(true);
        rl_title.requestFocus();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        //上拉加载时翻页(加载成功后才记下新页码)
        //刷新加载更多的数据
        loadMoreData(page + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts at page 1 with the current keyword and sort, and replaces the list.
        page = 1;
        refreshGoodsData();
    }

    /**
     * 商品item的点击事件
     */
    @Override
    public void onRecGoodsItemClick(GoodsModel model) {
        // Reuses the inherited intent. Its target becomes the detail screen, and the goods id goes
        // under "ID".
        intent.setClass(this, GoodsDetailActivity.class);
        intent.putExtra("ID", model.getGoods_id());
        startActivity(intent);
    }

    /**
     * 领券的点击事件
     */
    @Override
    public void onFetchConponClick(String conponId) {
        // Retargets the same inherited intent and puts the coupon id under the same "ID" key,
        // overwriting any earlier target and extra.
        intent.setClass(this, H5GetQuanAvtivity.class);
        intent.putExtra("ID", conponId);
        startActivity(intent);
    }
}
