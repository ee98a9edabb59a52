/*
 * Shows a web page in a WebView inside the base activity's layout. initViewID wires the back
 * button to finish, enables JavaScript and sets the webView field, which initData then uses to
 * load the "URL" intent extra. Subclasses can instead hand a server request to loadLink. loadLink
 * fetches the address off the main thread behind a progress bar and loads the returned
 * mobile_short_url on success, or toasts the server message otherwise.
 */
package com.belvodor.duopianyi.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.model.GetCouponModel;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.network.utils.ToastUtil;
import com.belvodor.duopianyi.utils.ProgressUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 网页: 加载 extra URL 指向的页面
 */
public class H5Activity extends BaseActivity {

    protected WebView webView;

    @Override
    protected int initContentView() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initViewID() {
        findViewById(R.id.toolbar).setBackground(getResources().getDrawable(R.color.white_ffffff));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // Relies on webView having been set in initViewID.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    /**
     * 向服务器请求页面地址(mobile_short_url)后加载
     */
    protected void loadLink(Observable<ResultData<GetCouponModel>> request) {
        // The subscription is held in compositeDisposable from BaseActivity. subscribeOn(io) keeps
        // the request off the main thread, and observeOn brings the answer back to the main
        // thread, where the WebView and toasts are touched; errors go to RxExceptionConsumer.
        compositeDisposable.add(request
                .compose(ProgressUtils.applyProgressBar(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<GetCouponModel>>() {
                    @Override
                    public void accept(ResultData<GetCouponModel> data) {
                        // Only a success flag loads a page; otherwise the message is shown and the
                        // WebView keeps whatever it held.
                        if (data.success) {
                            webView.loadUrl(data.data.getMobile_short_url());
                        } else {
                            ToastUtil.showToast(data.message);
                        }
                    }
                }, new RxExceptionConsumer()));
    }
}
