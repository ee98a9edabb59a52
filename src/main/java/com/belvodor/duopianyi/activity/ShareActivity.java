/*
 * Shares a goods item to WeChat chat or Moments as an image rendered by the server. The goods
 * fields arrive as string extras in initData. Tapping a platform sends them to the share-image
 * endpoint, stores the returned string in share_img, and hands it to the OnekeyShare UI as the
 * image URL. The screen closes after that hand-off, on a backdrop tap or on the cancel icon, each
 * time with the alpha_out transition.
 */
package com.belvodor.duopianyi.activity;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.network.utils.ToastUtil;
import com.belvodor.duopianyi.utils.LogUtil;
import com.belvodor.duopianyi.utils.ProgressUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_share;
    private TextView tv_wechat;
    private TextView tv_friends;
    private ImageView iv_cancel;
    private String goods_id;
    private String goods_name;
    private String goods_img;
    private String goods_price;
    private String sold_quantity;
    private String goods_coupon_price;
    private String goods_final_price;
    /**
     * Set from the server response just before showShare runs. The share callback reads it when
     * the platform builds its parameters.
     */
    private String share_img;
    private Dialog loadingDialog;

    @Override
    protected int initContentView() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViewID() {
        // setStatusBarColor exists from API 21 on. System bar background drawing must be on and
        // translucent status off for the colour to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.global_bg_white));
        }

        rl_share = findViewById(R.id.rl_share);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_friends = findViewById(R.id.tv_friends);
        iv_cancel = findViewById(R.id.iv_cancel);

        // Both the backdrop and the cancel icon close the screen.
        rl_share.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_friends.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra stays null and is passed to the request unchanged.
        goods_id = getIntent().getStringExtra("goods_id");
        goods_name = getIntent().getStringExtra("goods_name");
        goods_img = getIntent().getStringExtra("goods_img");
        goods_price = getIntent().getStringExtra("goods_price");
        sold_quantity = getIntent().getStringExtra("sold_quantity");
        goods_coupon_price = getIntent().getStringExtra("goods_coupon_price");
        goods_final_price = getIntent().getStringExtra("goods_final_price");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_share:
                finish();
                break;
            case R.id.tv_wechat:
                requestSharePic(Wechat.NAME);
                break;
            case R.id.tv_friends:
                requestSharePic(WechatMoments.NAME);
                break;
            case R.id.iv_cancel:
                finish();
                break;
        }
    }

    /**
     * weixin carries the platform name constant through to showShare once the image is ready.
     */
    private void requestSharePic(final String weixin) {
        LogUtil.e("sjw", goods_img);
        Disposable disposable = NetworkHelper.getNetWorkApi()
                .getShareImage(goods_id, goods_img, goods_name, goods_price, sold_quantity, goods_coupon_price, goods_final_price)
                .compose(ProgressUtils.applyProgressBar(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<String>>() {
                    @Override
                    public void accept(ResultData<String> data) throws Exception {
                        // If the success flag is false, the server message is shown as a toast and
                        // nothing is shared. Request errors go to the base consumer.
                        if (data.success) {
                            share_img = data.data;
                            showShare(weixin);
                        } else {
                            ToastUtil.showToast(data.message);
                        }
                    }
                }, new RxExceptionConsumer());
        compositeDisposable.add(disposable);
    }

    private void showShare(String weixin) {

        OnekeyShare oks = new OnekeyShare();
        if (weixin != null) {
            oks.setPlatform(weixin);
        }
        oks.disableSSOWhenAuthorize();
        // 关闭sso授权
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                paramsToShare.setImageUrl(share_img);
                paramsToShare.setShareType(Platform.SHARE_IMAGE);
            }
        });

        // These callbacks only log the outcome. The activity has already finished by the time they
        // can run.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // 回调信息，可以在这里获取详细的分享错误信息
                LogUtil.e("sjw", "onError ----> " + " 失败" + Arrays.toString(throwable.getStackTrace()));
                LogUtil.e("sjw", "onError ----> " + " 失败" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // 分享成功的回调
                LogUtil.e("sjw", "onComplete ----> " + " 分享成功");
                platform.getName();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消分享的回调
                LogUtil.e("sjw", "onCancel ----> " + " 分享取消");


            }
        });

        oks.show(this);
        // The activity closes straight after the share UI is opened.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // alpha_out is used for both enter and exit on every path that finishes this screen.
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_out);
    }
}
