/*
 * Returns this app's versionName from PackageManager through the application context. The checked
 * NameNotFoundException is rethrown as an IllegalStateException instead of being returned as null.
 */
package com.belvodor.duopianyi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belvodor.duopianyi.DuoPianYiApplication;

public class VersionUtils {

    public static String getVersionName() {
        Context context = DuoPianYiApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
