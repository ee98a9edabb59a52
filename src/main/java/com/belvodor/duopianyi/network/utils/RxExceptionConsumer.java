/*
 * Error callback for subscriptions: logs the throwable's string form and shows a generic
 * network-error toast.
 */
package com.belvodor.duopianyi.network.utils;

import com.belvodor.duopianyi.utils.LogUtil;

import io.reactivex.functions.Consumer;

public class RxExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        LogUtil.e("RxExceptionConsumer", String.valueOf(throwable));
        ToastUtil.showToast("网络异常，请稍后重试");
    }
}
