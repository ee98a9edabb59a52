/*
 * Screen helpers: width in pixels for the given context, and dp to px at system density, rounded
 * half up. For example, 10 dp at 2.625 gives 26.75, stored as 26.
 */
package com.belvodor.zubao.libraries.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转 px (系统屏幕密度)
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
