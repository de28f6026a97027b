package com.pellemex.yingba;

/**
 * 自动生成是BuildConfig修改不要动。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.pellemex.yingba";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "appOn";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.3";

    // Fields from product flavor: app
    public static final String APP_DIR = "yingba";
    public static final String CHANNEL_APP = "app";

    //bugly
    public static final String bugly_appId = "BUGLY_APP_ID";
    // Fields from product flavor: on
    public static final String SERVER_IP = "http://app.sample-host.example/";
    public static final String PC_SERVER_IP = "http://www.sample-host.example/";

    //是否debug
    public static final boolean IS_DEBUG = false;
    public static final String FLAVOR_channel = "app";
    public static final String FLAVOR_ip = "on";
}
