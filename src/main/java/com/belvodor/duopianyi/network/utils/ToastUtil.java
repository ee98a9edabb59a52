/*
 * Shows a short toast with the application context, so callers need no Activity.
 */
package com.belvodor.duopianyi.network.utils;

import android.widget.Toast;

import com.belvodor.duopianyi.DuoPianYiApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(DuoPianYiApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
