/*
 * Opens a URI in whichever installed app handles it through an ACTION_VIEW intent, reporting
 * failure to an optional callback.
 */
package com.pellemex.yingba.yingying;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class JumpAppUtil {
    private static final String TAG = "JumpAppUtil";

    public interface JumpCallback {
        public void onFail();
    }

    /**
     * 跳转其他app
     *
     * @param uriStr 跳转地址
     * @param jumpCallFail 失败回调
     */
    public static void gotoShop(Context context, String uriStr, JumpCallback jumpCallFail) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriStr));
            // Throws when no activity can handle the URI, which sends control to the catch branch.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The callback is optional; when null, the failure is only logged.
            if (jumpCallFail != null) {
                jumpCallFail.onFail();
            }
            Log.d(TAG, "app不存在: " + uriStr);
        }
    }
}
