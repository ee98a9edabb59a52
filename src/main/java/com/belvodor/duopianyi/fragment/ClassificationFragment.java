/*
 * Shows the category grid. Once the view exists, it attaches a CategoryAdapter and requests the
 * category list on an io thread. On the main thread it fills the adapter, or toasts the server
 * message when success is false; transport errors go to RxExceptionConsumer. The subscription
 * joins the inherited compositeDisposable, so onDestroyView disposes it and no late result reaches
 * the adapter. Tapping a cell opens ClassificationActivity with that CategoryModel as a parcelable
 * extra.
 */
package com.belvodor.duopianyi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.activity.ClassificationActivity;
import com.belvodor.duopianyi.adapter.CategoryAdapter;
import com.belvodor.duopianyi.base.BaseFragment;
import com.belvodor.duopianyi.model.CategoryModel;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.network.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 分类
 */
public class ClassificationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CategoryAdapter adapter;
    /**
     * Set only by a successful response and null until then. onItemClick indexes it by grid
     * position.
     */
    private ArrayList<CategoryModel> categories;

    public static ClassificationFragment newInstance() {
        return new ClassificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gv_category = view.findViewById(R.id.gv_category);
        adapter = new CategoryAdapter(getActivity());
        gv_category.setAdapter(adapter);
        gv_category.setOnItemClickListener(this);
        // Runs after setAdapter, so the response always has an adapter to fill.
        getCategoryData();
    }

    private void getCategoryData() {
        Disposable disposable = NetworkHelper.getNetWorkApi().getCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<ArrayList<CategoryModel>>>() {
                    @Override
                    public void accept(ResultData<ArrayList<CategoryModel>> data) {
                        if (data.success) {
                            categories = data.data;
                            adapter.setData(categories);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(data.message);
                        }
                    }
                }, new RxExceptionConsumer());
        compositeDisposable.add(disposable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent.setClass(getActivity(), ClassificationActivity.class);
        // The position indexes categories directly, because this same list was handed to the
        // adapter through setData.
        intent.putExtra(ClassificationActivity.INTENT_TAG, categories.get(position));
        startActivity(intent);
    }
}
