/*
 * Fragment base that shares a reusable Intent and a CompositeDisposable. onDestroyView clears the
 * CompositeDisposable, so requests added by subclasses stop along with the view.
 */
package com.belvodor.duopianyi.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment {

    protected Intent intent = new Intent();
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }
}
