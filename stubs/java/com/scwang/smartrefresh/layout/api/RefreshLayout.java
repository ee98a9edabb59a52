// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh), which can't be had here.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; SmartRefreshLayout's declares finishRefresh, finishLoadmore and more.
 */
public interface RefreshLayout {
}
