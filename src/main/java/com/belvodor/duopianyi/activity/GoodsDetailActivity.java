/*
 * Shows one product's details and lets the user open its coupon page or a share screen. initData
 * reads the goods ID from the intent and getGoodsDetailData fetches the model, which is kept in
 * data, given to the adapter and used to label the coupon button. The coupon and share buttons get
 * their click listener only after a successful load, so onClick can read data for sharing; the
 * back arrow works from the start.
 */
package com.belvodor.duopianyi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.adapter.GoodsDetailAdapter;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.network.utils.ToastUtil;
import com.belvodor.duopianyi.utils.ProgressUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the goods ID; the coupon screen is started with the goods ID under the same
     * literal key ID.
     */
    public static final String GOODS_ID = "ID";
    private RecyclerView recyclerview;
    private String goodsID;
    private GoodsDetailAdapter goodsDetailAdapter;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_get_quan;
    private RelativeLayout toolbar;
    private FrameLayout fl_right;
    private ImageView iv_right_img;
    /**
     * Last loaded goods; null until getGoodsDetailData succeeds, and read by the share branch of
     * onClick.
     */
    private GoodsModel data;

    @Override
    protected void initViewID() {
        recyclerview = findViewById(R.id.recyclerView);
        iv_right_img = findViewById(R.id.iv_right_img);
        tv_title = findViewById(R.id.tv_title);
        tv_get_quan=findViewById(R.id.tv_get_quan);
        toolbar = findViewById(R.id.toolbar);
        fl_right = findViewById(R.id.fl_right);
        iv_back = findViewById(R.id.iv_back);
        // The right slot of the toolbar is shown with the share icon; it responds only once the
        // details have loaded.
        fl_right.setVisibility(View.VISIBLE);
        iv_right_img.setVisibility(View.VISIBLE);
        iv_right_img.setImageResource(R.mipmap.icon_share);
        tv_title.setText("商品详情");
        toolbar.setBackground(getResources().getDrawable(R.color.white_ffffff));
        iv_back.setOnClickListener(this);
        //链接recyclerview
        LinearLayoutManager manager = new LinearLayoutManager(GoodsDetailActivity.this);
        recyclerview.setLayoutManager(manager);
        goodsDetailAdapter = new GoodsDetailAdapter(this);
        recyclerview.setAdapter(goodsDetailAdapter);
    }

    @Override
    protected void initData() {
        goodsID = getIntent().getStringExtra(GOODS_ID);
        getGoodsDetailData();
    }

    private void getGoodsDetailData() {
        Disposable disposable = NetworkHelper.getNetWorkApi().getGoodsDetail(goodsID)
                .compose(ProgressUtils.applyProgressBar(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<GoodsModel>>() {
                    @Override
                    public void accept(ResultData<GoodsModel> data) throws Exception {
                        if (data.success) {
                            GoodsDetailActivity.this.data = data.data;
                            // Labels the coupon button with the discount, for example a
                            // coupon_discount of 5 gives 立抢5元优惠券.
                            tv_get_quan.setText("立抢" + data.data.getCoupon_discount() + "元优惠券");
                            goodsDetailAdapter.setData(data.data);
                            goodsDetailAdapter.notifyDataSetChanged();
                            // Listeners are attached here rather than in initViewID so neither
                            // button can act before data is set.
                            iv_right_img.setOnClickListener(GoodsDetailActivity.this);
                            tv_get_quan.setOnClickListener(GoodsDetailActivity.this);
                        } else {
                            // On a failed response only the server message is shown; the list
                            // stays empty and both buttons stay inactive.
                            ToastUtil.showToast(data.message);
                        }
                    }
                }, new RxExceptionConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_quan:
                intent.setClass(this, H5GetQuanAvtivity.class);
                // Passes the ID from the intent, not the one in the loaded model.
                intent.putExtra("ID", goodsID);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right_img:
                intent.setClass(GoodsDetailActivity.this, ShareActivity.class);
                intent.putExtra("goods_id",goodsID);
                // The share screen gets the first image of the list plus name, sales count and
                // coupon discount; goods_final_price is filled from min_normal_price and
                // goods_price from min_group_price.
                intent.putExtra("goods_img", data.getImage_list().get(0));
                intent.putExtra("goods_name", data.getGoods_name());
                intent.putExtra("sold_quantity",data.getSold_quantity());
                intent.putExtra("goods_coupon_price", data.getCoupon_discount());
                intent.putExtra("goods_final_price", data.getMin_normal_price());
                intent.putExtra("goods_price", data.getMin_group_price());
                startActivity(intent);
                // Replaces the default transition with the fade animations alpha_in and alpha_out.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
        }
    }
}
