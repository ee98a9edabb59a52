/*
 * Base for the app's screens. onCreate sets the layout from initContentView, then calls initViewID
 * and then initData, so subclasses can look up views before loading data. onDestroy clears
 * compositeDisposable, which stops any subscriptions that subclasses added.
 */
package com.belvodor.duopianyi.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends AppCompatActivity {

    protected Intent intent = new Intent();
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        initViewID();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    protected abstract int initContentView();

    protected abstract void initViewID();

    protected abstract void initData();
}
