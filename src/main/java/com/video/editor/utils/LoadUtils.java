package com.video.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源读取工具：从 assets 读图片（滤镜的查色表）。
 */
public class LoadUtils {

    /**
     * 读不到或解不开时返回 null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            // decodeStream returns null for data it cannot decode; try-with-resources closes the
            // stream either way.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("LoadUtils", "读取 assets 图片失败：" + fileName, e);
            return null;
        }
    }
}
