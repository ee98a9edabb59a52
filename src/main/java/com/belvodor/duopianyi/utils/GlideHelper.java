/*
 * Builds new Glide request options that show the same default image while loading and when loading
 * fails.
 */
package com.belvodor.duopianyi.utils;

import com.belvodor.duopianyi.R;
import com.bumptech.glide.request.RequestOptions;

public class GlideHelper {

    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .placeholder(R.mipmap.loding_pic_default)
                .error(R.mipmap.loding_pic_default);
    }
}
