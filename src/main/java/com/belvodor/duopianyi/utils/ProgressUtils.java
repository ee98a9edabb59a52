/*
 * Wraps an Observable so a loading dialog stays visible while it runs. Applying the transformer
 * creates and shows the dialog at once. It is dismissed when the stream completes, errors or is
 * disposed.
 */
package com.belvodor.duopianyi.utils;

import android.app.Activity;
import android.app.Dialog;

import com.belvodor.zubao.libraries.views.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class ProgressUtils {

    /**
     * 请求时显示加载框, 结束(成功或失败)时关闭
     */
    public static <T> ObservableTransformer<T, T> applyProgressBar(final Activity activity) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // compose() runs on the main thread, before subscribeOn(io)
                final Dialog dialog = LoadingDialog.createLoadingDialog(activity, "加载中...");
                // observeOn comes before doFinally, so the dismissal and the downstream callbacks
                // run on the main thread.
                return upstream.observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
            }
        };
    }
}
