package com.pellemex.yingba.base.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.app.common.extensions.ViewExtKt;
import com.app.common.logger.Logger;
import com.app.common.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照或从相册取图（Activity 或 Fragment 发起）：设置 config 即打开相机或相册，
 * 发起页面的 onActivityResult 交给 onPhotoResult，图片存到缓存目录后把路径交给 callback。
 */
public class SimplePhotoUtil {
    private static final int REQUEST_CAMERA = 3311;
    private static final int REQUEST_ALBUM = 3312;
    public static final SimplePhotoUtil instance = new SimplePhotoUtil();

    private PhotoConfig config;

    public static SimplePhotoUtil getInstance() {
        return instance;
    }

    public PhotoConfig getConfig() {
        return config;
    }

    public void setConfig(PhotoConfig config) {
        this.config = config;
        Intent intent = config.isCamera() ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        int requestCode = config.isCamera() ? REQUEST_CAMERA : REQUEST_ALBUM;
        try {
            if (config.getHost() instanceof Fragment) {
                ((Fragment) config.getHost()).startActivityForResult(intent, requestCode);
            } else {
                ((Activity) config.getHost()).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Logger.INSTANCE.e("SimplePhotoUtil#setConfig#" + e);
        }
    }

    public void onPhotoResult(int requestCode, int resultCode, Intent data) {
        if (config == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) return;
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Context context = config.getHost() instanceof Fragment ? ((Fragment) config.getHost()).getContext() : (Context) config.getHost();
        if (context == null) return;
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                if (in != null) in.close();
            }
        } catch (Exception e) {
            Logger.INSTANCE.e("SimplePhotoUtil#onPhotoResult#" + e);
        }
        if (bitmap == null) return;
        if (config.getCuted()) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        }
        String path = new File(StorageUtils.INSTANCE.getPrivateCacheDir(context, "photo"), "photo_" + System.currentTimeMillis() + ".jpg").getPath();
        ViewExtKt.saveFileExt(bitmap, path);
        config.getCallback().invoke(path);
    }
}
