// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a web page to share,
// with its title, description, link and a JPEG thumbnail.
package com.sina.weibo.sdk.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
    public String actionUrl;
    public String title;
    public String description;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
