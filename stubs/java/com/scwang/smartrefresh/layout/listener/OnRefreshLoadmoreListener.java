// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener (com.scwang.smartrefresh), which can't be had here.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {

    void onRefresh(RefreshLayout refreshLayout);

    void onLoadmore(RefreshLayout refreshLayout);
}
