/*
 * Adapts a list of categories to a BaseAdapter-backed view, drawing each row as a name plus a
 * picture loaded with Glide from the activity given to the constructor.
 */
package com.belvodor.duopianyi.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.model.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private FragmentActivity mContext;

    public CategoryAdapter(FragmentActivity mContext) {
        this.mContext = mContext;
    }

    private ArrayList<CategoryModel> data;

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row before setData supplies
        // one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the view tag, so only a new row is inflated and
        // has its children looked up.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.category_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_category_name = view.findViewById(R.id.tv_category_name);
            viewHolder.iv_category_pic = view.findViewById(R.id.iv_category_pic);
            view.setTag(viewHolder);
        }
        CategoryModel categoryModel = data.get(i);
        viewHolder.tv_category_name.setText(categoryModel.getName());
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.loding_pic_default);//图片加载失败后，显示的图片
        options.placeholder(R.mipmap.loding_pic_default);//图片加载出来前，显示的图片
        // Glide loads into the row's image view on every call, recycled rows included, so the new
        // load replaces whatever the view showed before.
        Glide.with(mContext)
                .load(categoryModel.getPic())
                .apply(options)
                .into(viewHolder.iv_category_pic);
        return view;
    }

    /**
     * Only stores the list; the caller has to notify the list view itself before the new data
     * shows.
     */
    public void setData(ArrayList<CategoryModel> data) {
        this.data = data;
    }

    private class ViewHolder {
        public TextView tv_category_name;
        public ImageView iv_category_pic;
    }
}
