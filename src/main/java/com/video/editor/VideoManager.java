package com.video.editor;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 视频编辑库的入口：App 启动时传入 Context，滤镜读 assets、传感器都从这里取；同时记下屏幕尺寸到 Constants。
 */
public class VideoManager {

    private static Context sContext;

    public static void setContext(Context context) {
        // The application context is kept, so an Activity passed in is not held by this static
        // field.
        sContext = context.getApplicationContext();
        DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
        Constants.screenWidth = metrics.widthPixels;
        Constants.screenHeight = metrics.heightPixels;
    }

    public static Context getContext() {
        return sContext;
    }
}
