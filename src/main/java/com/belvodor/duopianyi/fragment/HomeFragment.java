/*
 * Drives the home screen: it loads a home payload (banners, ads, bar tags and a first page of
 * goods) into HomeAdapter, then pages more goods under a chosen sort order. Two fields tie the
 * flows together: currentPage is the next page to request and sort_type is the order sent to
 * goodsFilter, so onFilterChange must set sort_type before filterGoods or loadMoreData reads it.
 * Pull-to-refresh resets both and reloads the home payload, a footer pull appends one page, and a
 * tap on a sort header, in the sticky ll_filter strip or in the adapter's bar row, replaces the
 * list with page 1 under the new order. Adapter clicks open detail, category, special or web
 * screens through the inherited intent, and the search box hands its text to SearchResultActivity.
 */
package com.belvodor.duopianyi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.activity.ClassificationActivity;
import com.belvodor.duopianyi.activity.GoodsDetailActivity;
import com.belvodor.duopianyi.activity.H5Activity;
import com.belvodor.duopianyi.activity.H5GetQuanAvtivity;
import com.belvodor.duopianyi.activity.H5PinDDActivity;
import com.belvodor.duopianyi.activity.SearchResultActivity;
import com.belvodor.duopianyi.activity.SpecialActivity;
import com.belvodor.duopianyi.adapter.HomeAdapter;
import com.belvodor.duopianyi.base.BaseFragment;
import com.belvodor.duopianyi.model.CategoryModel;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.model.HomeAdvertisement;
import com.belvodor.duopianyi.model.HomeBannerModel;
import com.belvodor.duopianyi.model.HomeBarModel;
import com.belvodor.duopianyi.model.HomeModel;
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
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 首页
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements OnRefreshLoadmoreListener,
        HomeAdapter.OnElementClickListener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled in onCreate from the arguments newInstance stores; without arguments both stay null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach, which rejects any host not implementing the interface, and cleared in
     * onDetach, so onButtonPressed only forwards while attached.
     */
    private OnFragmentInteractionListener mListener;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;

    private ImageView iv_search_close;
    private RelativeLayout rl_empty;

    /**
     * Next page number to ask goodsFilter for. It is 1 before the home payload or a filter reload
     * arrives and becomes 2 once page 1 is shown. Each successful load-more adds 1, and a failure
     * leaves it unchanged, so the same page is requested again.
     */
    private int currentPage = 1;

    /**
     * Goods list handed to the adapter: getHomeData and filterGoods replace it with a first page,
     * while loadMoreData appends to it.
     */
    private ArrayList<GoodsModel> goods;
    private EditText et_search;
    private TextView tv_search_tip;
    private TextView tv_go_search;
    /**
     * Sort code sent with every goodsFilter call. Apart from this initial value, only
     * onFilterChange writes it: "0" for rl_zonghe, or a pair that repeat taps toggle: "7"/"8" for
     * rl_youhui, "3"/"4" for rl_jiage and "5"/"6" for rl_xiaoliang.
     */
    private String sort_type = "0";
    private RelativeLayout toobar_main;
    /**
     * Sticky copy of the sort headers. RecyclerViewListener shows it once the first visible
     * adapter position is 1 or more and hides it at position 0.
     */
    private LinearLayout ll_filter;
    private TextView tv_zonghe;
    private View v_zonghe;
    private TextView tv_youhui;
    private ImageView iv_youhui;
    private View v_youhui;
    private TextView tv_jiage;
    private ImageView iv_jiage;
    private View v_jiage;
    private TextView tv_xiaoliang;
    private ImageView iv_xiaoliang;
    private View v_xiaoliang;
    private RelativeLayout rl_zonghe;
    private RelativeLayout rl_jiage;
    private RelativeLayout rl_youhui;
    private RelativeLayout rl_xiaoliang;
    private ImageView image_no_data;
    private TextView tv_reload;
    /**
     * Kept as a field because both the scroll listener and moveToPosition query the visible
     * positions.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * mIndex is the adapter position RecyclerViewListener aligns to the top edge when move is set.
     * moveToPosition raises move when its target lies below the visible range, and the next scroll
     * callback clears it.
     */
    private int mIndex = 1;
    private boolean move = false;
    /**
     * Held apart from the other request disposables so that filterGoods can cancel a footer load
     * that is still running.
     */
    private Disposable loadMoreDisposable;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so the platform can restore them when it recreates the
        // fragment through the empty constructor.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_empty = view.findViewById(R.id.rl_empty);
        et_search = view.findViewById(R.id.et_search);
        tv_search_tip = view.findViewById(R.id.tv_search_tip);
        iv_search_close = view.findViewById(R.id.iv_search_close);
        iv_search_close.setOnClickListener(this);
        tv_go_search = view.findViewById(R.id.tv_go_search);
        tv_go_search.setOnClickListener(this);
        toobar_main = view.findViewById(R.id.toobar_main);
        ll_filter = view.findViewById(R.id.ll_filter);

        tv_zonghe = view.findViewById(R.id.tv_zonghe);
        v_zonghe = view.findViewById(R.id.v_zonghe);
        rl_zonghe = view.findViewById(R.id.rl_zonghe);
        rl_zonghe.setOnClickListener(this);

        tv_youhui = view.findViewById(R.id.tv_youhui);
        iv_youhui = view.findViewById(R.id.iv_youhui);
        v_youhui = view.findViewById(R.id.v_youhui);
        rl_youhui = view.findViewById(R.id.rl_youhui);
        rl_youhui.setOnClickListener(this);
        tv_jiage = view.findViewById(R.id.tv_jiage);
        iv_jiage = view.findViewById(R.id.iv_jiage);
        v_jiage = view.findViewById(R.id.v_jiage);
        rl_jiage = view.findViewById(R.id.rl_jiage);
        rl_jiage.setOnClickListener(this);
        tv_xiaoliang = view.findViewById(R.id.tv_xiaoliang);
        iv_xiaoliang = view.findViewById(R.id.iv_xiaoliang);
        v_xiaoliang = view.findViewById(R.id.v_xiaoliang);
        rl_xiaoliang = view.findViewById(R.id.rl_xiaoliang);
        rl_xiaoliang.setOnClickListener(this);

        image_no_data = view.findViewById(R.id.image_no_data);
        // The empty view is set up as a no-network state with a visible reload button, because
        // rl_empty only appears when the home request fails or reports no success.
        image_no_data.setImageResource(R.mipmap.img_default_nowifi);
        tv_reload = view.findViewById(R.id.tv_reload);
        tv_reload.setVisibility(View.VISIBLE);
        tv_reload.setOnClickListener(this);

        //smartRefreshLayout
        initRefreshView(view);
        // initRefreshView runs first so that refreshLayout and homeAdapter exist when the home
        // response comes back. On a new fragment the request asks for page 1.
        getHomeData();

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_search_tip.setVisibility(View.GONE);
                } else {
                    // On losing focus the keyboard is hidden using the decor view's window token,
                    // and the hint returns only if the box is empty. setFocus triggers this path
                    // by moving focus to the toolbar.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    if (et_search.getText().length() <= 0)
                        tv_search_tip.setVisibility(View.VISIBLE);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button tracks the text. Tapping iv_search_close empties the box, which
                // fires this listener again and hides the button.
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

    @Override
    public void onClick(View v) {
        // Each sort-header case runs the same steps in order: jump the list to position 1, let
        // onFilterChange update sort_type and the header styling, reset to page 1 and reload with
        // the new sort_type, then mirror the choice into the adapter's homeBarTag list.
        switch (v.getId()) {
            case R.id.iv_search_close:
                et_search.setText("");
                break;
            case R.id.tv_reload:
                getHomeData();
                break;
            case R.id.rl_zonghe:
                recyclerView.scrollToPosition(1);
                onFilterChange(0);
                currentPage = 1;
                filterGoods(currentPage, sort_type);
                HomeModel mHomeModel = homeAdapter.getHomeModel();
                // In homeBarTag, currentSelecte 0 marks the selected entry and 1 marks the others.
                // Entry 0 keeps its selectTag, and every other entry's selectTag is reset to 0.
                for (int i = 0; i < mHomeModel.homeBarTag.size(); i++) {
                    if (i == 0) {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 0;
                    } else {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 1;
                        mHomeModel.homeBarTag.get(i).selectTag = 0;
                    }
                }
                // Position 1 is redrawn so that the adapter's row shows the updated homeBarTag
                // state.
                homeAdapter.notifyItemChanged(1);
                break;
            case R.id.rl_youhui:
                recyclerView.scrollToPosition(1);
                onFilterChange(1);
                currentPage = 1;
                filterGoods(currentPage, sort_type);
                mHomeModel = homeAdapter.getHomeModel();
                for (int i = 0; i < mHomeModel.homeBarTag.size(); i++) {
                    // The tapped entry's selectTag goes from 0 to 1, from 1 to 2 and from 2 back
                    // to 1. After the first tap it alternates between 1 and 2, in step with the
                    // sort_type pair that onFilterChange toggles.
                    if (i == 1) {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 0;
                        if (mHomeModel.homeBarTag.get(i).selectTag == 0) {
                            mHomeModel.homeBarTag.get(i).selectTag = 1;
                        } else if (mHomeModel.homeBarTag.get(i).selectTag == 1) {
                            mHomeModel.homeBarTag.get(i).selectTag = 2;
                        } else if (mHomeModel.homeBarTag.get(i).selectTag == 2) {
                            mHomeModel.homeBarTag.get(i).selectTag = 1;
                        }

                    } else {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 1;
                        mHomeModel.homeBarTag.get(i).selectTag = 0;
                    }
                }
                homeAdapter.notifyItemChanged(1);
                break;
            case R.id.rl_jiage:
                recyclerView.scrollToPosition(1);
                onFilterChange(2);
                currentPage = 1;
                filterGoods(currentPage, sort_type);
                mHomeModel = homeAdapter.getHomeModel();
                for (int i = 0; i < mHomeModel.homeBarTag.size(); i++) {
                    // Same selectTag cycle as for rl_youhui, applied to entry 2.
                    if (i == 2) {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 0;
                        if (mHomeModel.homeBarTag.get(i).selectTag == 0) {
                            mHomeModel.homeBarTag.get(i).selectTag = 1;
                        } else if (mHomeModel.homeBarTag.get(i).selectTag == 1) {
                            mHomeModel.homeBarTag.get(i).selectTag = 2;
                        } else if (mHomeModel.homeBarTag.get(i).selectTag == 2) {
                            mHomeModel.homeBarTag.get(i).selectTag = 1;
                        }

                    } else {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 1;
                        mHomeModel.homeBarTag.get(i).selectTag = 0;
                    }
                }
                homeAdapter.notifyItemChanged(1);
                break;
            case R.id.rl_xiaoliang:
                recyclerView.scrollToPosition(1);
                onFilterChange(3);
                currentPage = 1;
                filterGoods(currentPage, sort_type);
                mHomeModel = homeAdapter.getHomeModel();
                for (int i = 0; i < mHomeModel.homeBarTag.size(); i++) {
                    // Same selectTag cycle, applied to entry 3.
                    if (i == 3) {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 0;
                        if (mHomeModel.homeBarTag.get(i).selectTag == 0) {
                            mHomeModel.homeBarTag.get(i).selectTag = 1;
                        } else if (mHomeModel.homeBarTag.get(i).selectTag == 1) {
                            mHomeModel.homeBarTag.get(i).selectTag = 2;
                        } else if (mHomeModel.homeBarTag.get(i).selectTag == 2) {
                            mHomeModel.homeBarTag.get(i).selectTag = 1;
                        }

                    } else {
                        mHomeModel.homeBarTag.get(i).currentSelecte = 1;
                        mHomeModel.homeBarTag.get(i).selectTag = 0;
                    }
                }
                break;
            case R.id.tv_go_search:
                // Focus moves to the toolbar first, which hides the keyboard through the focus
                // listener. The raw text, which may be empty, is sent as the keyword extra.
                setFocus();
                String keyWord = et_search.getText().toString();
                intent.setClass(getActivity(), SearchResultActivity.class);
                intent.putExtra("keyword", keyWord);
                getActivity().startActivity(intent);
                break;
        }
    }

    private void initRefreshView(View view) {
        // Auto load-more is off, so a page is only fetched when the user pulls the footer, which
        // calls onLoadmore. Once loading finishes, the footer follows the content.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        homeAdapter = new HomeAdapter(getActivity());
        recyclerView.setAdapter(homeAdapter);
        homeAdapter.setOnElementClickListener(this);

        // This listener drives the sticky ll_filter strip and the alignment step of
        // moveToPosition.
        recyclerView.addOnScrollListener(new RecyclerViewListener());
    }

    /**
     * Sets sort_type and restyles the four headers in ll_filter for the given index. The active
     * header gets colorPrimary and its underline, and the others turn gray, lose the underline and
     * show icon_filter_price. For example, with index 2 and sort "0" it sets "3" with the raise
     * icon. A second tap sees "3" and sets "4" with the down icon, and a third sets "3" again. An
     * index outside 0 to 3 changes nothing.
     */
    private void onFilterChange(int type) {
        switch (type) {
            case 0:
                sort_type = "0";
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
                // A repeat tap on the same header flips within its pair, while coming from any
                // other code starts at "7" with the raise icon.
                if (sort_type.equals("7") || sort_type.equals("8")) {
                    if (sort_type.equals("7")) {
                        iv_youhui.setImageResource(R.mipmap.icon_price_down);
                        sort_type = "8";
                    } else if (sort_type.equals("8")) {
                        iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = "7";
                    }
                } else {
                    iv_youhui.setImageResource(R.mipmap.icon_price_raise);
                    sort_type = "7";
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
                if (sort_type.equals("3") || sort_type.equals("4")) {
                    if (sort_type.equals("3")) {
                        iv_jiage.setImageResource(R.mipmap.icon_price_down);
                        sort_type = "4";
                    } else if (sort_type.equals("4")) {
                        iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = "3";
                    }
                } else {
                    iv_jiage.setImageResource(R.mipmap.icon_price_raise);
                    sort_type = "3";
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
                if (sort_type.equals("5") || sort_type.equals("6")) {
                    if (sort_type.equals("5")) {
                        iv_xiaoliang.setImageResource(R.mipmap.icon_price_down);
                        sort_type = "6";
                    } else if (sort_type.equals("6")) {
                        iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                        sort_type = "5";
                    }
                } else {
                    iv_xiaoliang.setImageResource(R.mipmap.icon_price_raise);
                    sort_type = "5";
                }
                break;
        }
    }

    /**
     * Forwards the string to the host only while attached, since mListener is null before onAttach
     * and after onDetach.
     */
    public void onButtonPressed(String uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Requests currentPage under the current sort. After the first page is shown this is page
        // 2, and loadMoreData advances the counter only on success.
        loadMoreData(currentPage, sort_type);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh resets to page 1 and the default sort "0", restyling the headers, then reloads
        // the whole home payload. getHomeData closes the refresh header when its response or error
        // arrives.
        currentPage = 1;
        onFilterChange(0);
        getHomeData();
    }

    @Override
    public void onBannerItemClick(HomeBannerModel model) {
        // to_type picks the destination: 0 opens goods detail by to_value, 1 a category built from
        // to_value and the name, 2 a special page by id, name and image, 3 a web page at to_value,
        // and 5 H5PinDDActivity by id. Any other value starts nothing.
        if (model.getTo_type() == 0) {
            intent.setClass(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("ID", model.getTo_value());
            startActivity(intent);
        }
        if (model.getTo_type() == 1) {
            CategoryModel categoryModel = new CategoryModel();
            // The category id is built by string concatenation, which turns to_value into its text
            // form.
            categoryModel.setCategory_id("" + model.getTo_value());
            categoryModel.setName(model.getName());
            intent.setClass(getActivity(), ClassificationActivity.class);
            intent.putExtra("category_id", categoryModel);
            startActivity(intent);
        }
        if (model.getTo_type() == 2) {
            intent.setClass(getActivity(), SpecialActivity.class);
            intent.putExtra("pic_url", model.getImage());
            intent.putExtra("special_name", model.getName());
            intent.putExtra("operation_id", model.getId());
            getActivity().startActivity(intent);
        }
        if (model.getTo_type() == 3) {
            intent.setClass(getActivity(), H5Activity.class);
            intent.putExtra("URL", model.getTo_value());
            startActivity(intent);
        }
        if (model.getTo_type() == 5) {
            intent.setClass(getActivity(), H5PinDDActivity.class);
            intent.putExtra("ID", model.getId());
            startActivity(intent);
        }

    }

    @Override
    public void onRecItemClick(GoodsModel model) {
        intent.setClass(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("ID", model.getGoods_id());
        startActivity(intent);
    }

    @Override
    public void onAdvertisementClick(HomeAdvertisement model) {
        // Same to_type dispatch as onBannerItemClick, applied to an advertisement. Here to_value
        // goes into the category id as it is.
        if (model.getTo_type() == 0) {
            intent.setClass(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("ID", model.getTo_value());
            startActivity(intent);
        }
        if (model.getTo_type() == 1) {
            CategoryModel categoryModel = new CategoryModel();
            categoryModel.setCategory_id(model.getTo_value());
            categoryModel.setName(model.getName());
            intent.setClass(getActivity(), ClassificationActivity.class);
            intent.putExtra("category_id", categoryModel);
            startActivity(intent);
        }
        if (model.getTo_type() == 2) {
            intent.setClass(getActivity(), SpecialActivity.class);
            intent.putExtra("special_name", model.getName());
            intent.putExtra("operation_id", model.getId());
            intent.putExtra("pic_url", model.getImage());
            startActivity(intent);
        }
        if (model.getTo_type() == 3) {
            intent.setClass(getActivity(), H5Activity.class);
            intent.putExtra("URL", model.getTo_value());
            startActivity(intent);
        }
        if (model.getTo_type() == 5) {
            intent.setClass(getActivity(), H5PinDDActivity.class);
            intent.putExtra("ID", model.getId());
            startActivity(intent);
        }

    }

    @Override
    public void onHomeBarClick(int index, ArrayList<HomeBarModel> models) {
        // A tap in the adapter's bar row resets to page 1 and passes indexes 0 to 3 to
        // onFilterChange, so pair toggling matches the ll_filter strip. An index outside that
        // range keeps the current sort_type but still reloads page 1.
        currentPage = 1;
        switch (index) {
            case 0:
                onFilterChange(0);
                break;
            case 1:
                onFilterChange(1);
                break;
            case 2:
                onFilterChange(2);
                break;
            case 3:
                onFilterChange(3);
                break;
        }
        filterGoods(currentPage, sort_type);
    }

    @Override
    public void onGoodsItemClick(GoodsModel model) {
        // Opens goods detail keyed by goods_id, as onRecItemClick does.
        intent.setClass(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("ID", model.getGoods_id());
        startActivity(intent);
    }

    @Override
    public void fetchCouponClick(GoodsModel model) {
        // The coupon action opens H5GetQuanAvtivity with the goods id.
        intent.setClass(getActivity(), H5GetQuanAvtivity.class);
        intent.putExtra("ID", model.getGoods_id());
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callback that the host activity must provide. onAttach enforces it and onButtonPressed
         * calls it.
         */
        void onFragmentInteraction(String uri);
    }


    /**
     * Loads the full home payload for currentPage. The map step runs on the main thread, after
     * observeOn, and attaches four new HomeBarModel entries with only the first selected
     * (currentSelecte 0), so each load starts with the bar row reset. A null result or null data
     * passes through unchanged.
     */
    private void getHomeData() {
        Disposable disposable = NetworkHelper.getNetWorkApi()
                .getHomeData(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResultData<HomeModel>, ResultData<HomeModel>>() {
                    @Override
                    public ResultData<HomeModel> apply(ResultData<HomeModel> homeModelResultData) throws Exception {
                        if (homeModelResultData != null && homeModelResultData.data != null) {
                            ArrayList<HomeBarModel> resultList = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                HomeBarModel model = new HomeBarModel();
                                if (i == 0)
                                    model.currentSelecte = 0;
                                else
                                    model.currentSelecte = 1;
                                resultList.add(model);
                            }
                            homeModelResultData.data.homeBarTag = resultList;
                        }
                        return homeModelResultData;
                    }
                })
                .subscribe(new Consumer<ResultData<HomeModel>>() {
                    @Override
                    public void accept(ResultData<HomeModel> listResultData) {
                        // On success the list is shown and the adapter receives both the model and
                        // its goods. currentPage becomes 2 so that the next footer pull asks for
                        // page 2. Otherwise the list is hidden and the empty view with its reload
                        // button is shown.
                        if (listResultData.success) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            rl_empty.setVisibility(View.GONE);
                            HomeModel homeModel = listResultData.data;
                            goods = homeModel.getGoods();
                            homeAdapter.setHomeModel(homeModel);
                            homeAdapter.setGoods(goods);
                            homeAdapter.notifyDataSetChanged();
                            currentPage = 2;
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            rl_empty.setVisibility(View.VISIBLE);
                        }
                        // The refresh header is closed only when this load came from a pull. Loads
                        // started by onViewCreated or tv_reload skip this.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(0);
                        }
                    }

                }, new RxExceptionConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error first goes through RxExceptionConsumer's own handling. Then
                        // the empty view replaces the list, as for an unsuccessful result.
                        super.accept(throwable);
                        refreshLayout.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(0);
                        }
                    }
                });
        // Added to the inherited compositeDisposable together with the other requests.
        compositeDisposable.add(disposable);
    }

    /**
     * Fetches one more page under the given sort and appends it to goods. The counter goes up only
     * on success, so after a failure the next footer pull retries the same page. The footer is
     * closed on both the success path and the error path.
     */
    private void loadMoreData(int page, String sort) {
        loadMoreDisposable = NetworkHelper.getNetWorkApi()
                .goodsFilter(page, "", sort, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> listResultData) {
                        if (listResultData.success) {
                            ArrayList<GoodsModel> models = listResultData.data;
                            // addAll on the existing list keeps the earlier pages. The adapter is
                            // given the list again and fully redrawn.
                            goods.addAll(models);
                            homeAdapter.setGoods(goods);
                            homeAdapter.notifyDataSetChanged();
                            currentPage = currentPage + 1;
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
        compositeDisposable.add(loadMoreDisposable);

    }

    /**
     * 商品筛选刷新
     */
    private void filterGoods(int mPage, String sort_type) {
        // A footer load still in progress is disposed before the new request, so its page cannot
        // be appended after the list is replaced. The footer is then closed.
        if (refreshLayout.isLoading()) {
            loadMoreDisposable.dispose();
            refreshLayout.finishLoadmore(0);
        }
        // The request is composed with ProgressUtils.applyProgressBar for the activity. On success
        // the result replaces goods instead of being appended, and currentPage becomes 2 so that
        // footer loads continue from page 2 under the same sort.
        Disposable disposable = NetworkHelper.getNetWorkApi()
                .goodsFilter(mPage, "", sort_type, "")
                .compose(ProgressUtils.applyProgressBar(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<GoodsModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<GoodsModel>> listResultData) {
                        if (listResultData.success) {
                            ArrayList<GoodsModel> models = listResultData.data;
                            goods = models;
                            homeAdapter.setGoods(goods);
                            homeAdapter.notifyDataSetChanged();
                            currentPage = 2;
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
        compositeDisposable.add(disposable);
    }

    /**
     * Runs on each scroll callback: toggles the sticky filter strip, then, if move is raised, does
     * one alignment step.
     */
    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (firstPosition >= 1) {
                ll_filter.setVisibility(View.VISIBLE);
            } else {
                ll_filter.setVisibility(View.GONE);
            }
            if (move) {
                move = false;
                // Child views are indexed from the first visible item, so n is mIndex's slot among
                // them. For example, with first visible position 0 and mIndex 1, n is 1 and the
                // list scrolls by that child's top, which puts it at the top edge. If n is
                // negative or past the child count, the step is dropped, since move is already
                // cleared.
                int n = mIndex - firstPosition;
                if (n < 0 || n >= recyclerView.getChildCount()) {
                    return;
                } else {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }

        }
    }

    /**
     * Brings adapter position n toward the top. At or above the first visible item,
     * scrollToPosition alone is used. Inside the visible range it scrolls by the child's top; with
     * first visible 3 and n 5, that is child 2. Below the range, scrollToPosition only brings the
     * item on screen, so move is raised and RecyclerViewListener aligns the item at mIndex on the
     * next scroll callback.
     */
    private void moveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
            move = true;
        }

    }

    /**
     * Makes the toolbar focusable and gives it focus, which pulls focus off et_search. Its focus
     * listener then hides the keyboard and restores the hint if the box is empty.
     */
    public void setFocus() {
        toobar_main.setFocusable(true);
        toobar_main.setFocusableInTouchMode(true);
        toobar_main.requestFocus();
    }
}
