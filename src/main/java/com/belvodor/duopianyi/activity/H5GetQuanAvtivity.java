/*
 * Passes the API's coupon-link request for the goods id in the "ID" extra to the inherited
 * loadLink.
 */
package com.belvodor.duopianyi.activity;

import com.belvodor.duopianyi.network.NetworkHelper;

/**
 * 领券页: extra ID 为商品 id
 */
public class H5GetQuanAvtivity extends H5Activity {

    @Override
    protected void initData() {
        loadLink(NetworkHelper.getNetWorkApi().getCouponUrl(getIntent().getStringExtra("ID")));
    }
}
