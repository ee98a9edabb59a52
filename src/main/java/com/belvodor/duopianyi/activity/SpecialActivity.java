/*
 * Shows one special-topic page: the title, a header picture URL and an operation id arrive as
 * intent extras. The goods for that id are fetched from the network and shown in a vertical
 * RecyclerView through SpecialAdapter. The base class drives setup through initContentView,
 * initViewID and initData. initData reads the extras and starts the request, and the response
 * handler passes the goods and the picture URL to the adapter. Taps on a row or its coupon button
 * come back through the adapter's listener and start a detail or coupon screen with the goods id.
 */
package com.belvodor.duopianyi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.adapter.SpecialAdapter;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.model.GoodsModel;
import com.belvodor.duopianyi.model.HomeModel;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.network.utils.ToastUtil;
import com.belvodor.duopianyi.utils.ProgressUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SpecialActivity extends BaseActivity implements SpecialAdapter.OnRecGoodsItemClickListener {

    /**
     * Extra keys a caller uses to pass the header picture, page title and operation id; initData
     * reads each one once.
     */
    public static final String PIC_URL = "pic_url";
    public static final String SPECIAL_NAME = "special_name";
    public static final String OPERATION_ID = "operation_id";
    private String pic_url;
    private String special_name;
    private String operation_id;
    private RecyclerView recyclerview;
    private SpecialAdapter specialAdapter;
    private TextView tv_title;
    private RelativeLayout toolbar;
    private ImageView iv_back;

    @Override
    protected void initViewID() {
        recyclerview = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        toolbar = findViewById(R.id.toolbar);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setBackground(getResources().getDrawable(R.color.white_ffffff));
        LinearLayoutManager layoutManager = new LinearLayoutManager(SpecialActivity.this);
        recyclerview.setLayoutManager(layoutManager);
        // The activity is the adapter's click listener, so row and coupon taps come back to the
        // two callbacks at the bottom of this class.
        specialAdapter = new SpecialAdapter(this);
        recyclerview.setAdapter(specialAdapter);
        specialAdapter.setOnRecGoodsItemClickListener(this);
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_special;
    }

    @Override
    protected void initData() {
        pic_url = getIntent().getStringExtra(PIC_URL);
        special_name = getIntent().getStringExtra(SPECIAL_NAME);
        // tv_title is bound in initViewID, so this line relies on the base class calling
        // initViewID before initData.
        tv_title.setText(special_name);
        operation_id = getIntent().getStringExtra(OPERATION_ID);
        getSpecialData();
    }

    private void getSpecialData() {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the adapter may be touched. A false success flag only shows the server message, and
        // errors go to RxExceptionConsumer. The subscription is added to the inherited
        // compositeDisposable.
        Disposable disposable = NetworkHelper.getNetWorkApi().getSpecialData(operation_id)
                .compose(ProgressUtils.applyProgressBar(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<HomeModel>>() {
                    @Override
                    public void accept(ResultData<HomeModel> homeModelResultData) throws Exception {
                        if (!homeModelResultData.success) {
                            ToastUtil.showToast(homeModelResultData.message);
                        } else {
                            ArrayList<GoodsModel> goodsList = homeModelResultData.data.getGoods();
                            specialAdapter.setData(goodsList, pic_url);
                            specialAdapter.notifyDataSetChanged();
                        }
                    }
                }, new RxExceptionConsumer());
        compositeDisposable.add(disposable);
    }

    @Override
    public void onRecGoodsItemClick(GoodsModel goodsModel) {
        // Reuses the inherited intent, setting its target class and putting the goods id under the
        // ID key.
        intent.setClass(SpecialActivity.this, GoodsDetailActivity.class);
        intent.putExtra("ID", goodsModel.getGoods_id());
        startActivity(intent);
    }

    @Override
    public void onFetchConponClick(String goods_id) {
        intent.setClass(SpecialActivity.this, H5GetQuanAvtivity.class);
        intent.putExtra("ID", goods_id);
        startActivity(intent);
    }
}
