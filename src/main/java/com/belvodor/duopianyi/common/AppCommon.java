package com.belvodor.duopianyi.common;

import android.os.Environment;

public class AppCommon {

    // API 地址: system property "duopianyi.api" (tests and runs point it at the stand-in server on this machine)
    public static final String BASE_URL = System.getProperty("duopianyi.api", "http://localhost:8080/");

    // 新版本 APK 的保存目录
    public static final String STORE_PATH = Environment.getExternalStorageDirectory().getPath() + "/duopianyi/";
}
