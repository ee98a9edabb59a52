/*
 * Passes the API's PinDD-link request for the banner id in the "ID" extra to the inherited
 * loadLink.
 */
package com.belvodor.duopianyi.activity;

import com.belvodor.duopianyi.network.NetworkHelper;

/**
 * 拼多多页面: extra ID 为轮播图 id
 */
public class H5PinDDActivity extends H5Activity {

    @Override
    protected void initData() {
        loadLink(NetworkHelper.getNetWorkApi().getPinDDUrl(getIntent().getStringExtra("ID")));
    }
}
