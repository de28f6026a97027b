package com.pellemex.yingba.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.loginshare.ShareWechatManager;
import com.pellemex.yingba.job.activity.JobInformationActivity;
import com.pellemex.yingba.resume.view.ShareDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WebpageObject;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Sharing a job from its detail screen: each of the four targets of the share sheet hands the
 * job's title, link and picture to its SDK. WeChat's request is read from the Intent its SDK sends
 * to the WeChat app; the QQ and Weibo stand-ins' entry points are shadowed to see what they get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareDialogTest.ShadowTencent.class, ShareDialogTest.ShadowWbShareHandler.class},
        instrumentedPackages = {"com.tencent.tauth", "com.sina.weibo.sdk.share"})
public class ShareDialogTest {
    // Concurrent, because the shadowed SDK methods may run on other threads while the test polls.
    // The keys are "qq" and "weibo".
    static final Map<String, Object> handed = new ConcurrentHashMap<>();

    @Test
    public void sharesJobToWechatQqAndWeibo() throws Exception {
        AppTests.startApp();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registers a package named com.sina.weibo, so the Weibo share sees its app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        // No WeChat app is installed here: rather than fake Tencent's signature, the SDK's own
        // switch (createWXAPI's checkSignature) is turned off so that it builds and sends its request.
        Method getApi = ShareWechatManager.class.getDeclaredMethod("getApi");
        // getApi is private, so it is reached by reflection.
        getApi.setAccessible(true);
        Field check = Class.forName("com.tencent.mm.opensdk.openapi.BaseWXApiImplV10").getDeclaredField("checkSignature");
        check.setAccessible(true);
        // The flag is turned off on the API instance ShareWechatManager uses, so it only affects
        // this app's shares.
        check.setBoolean(getApi.invoke(ShareWechatManager.INSTANCE), false);

        Activity detail = Robolectric.buildActivity(JobInformationActivity.class,
                new Intent().putExtra("jobId", 101).putExtra("companyId", 1)).setup().get();
        // Waits for the job details, since the shares carry the job's title.
        AppTests.waitFor(() -> "Android开发工程师".contentEquals(((TextView) detail.findViewById(R.id.tvJobInformationJob)).getText()));
        detail.findViewById(R.id.tvJobInformationMenuShare).performClick();
        // Lets the share dialog fragment attach before it is looked up.
        AppTests.settle();
        ShareDialog dialog = null;
        for (Fragment f : ((AppCompatActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialog) dialog = (ShareDialog) f;
        }
        // One target at a time: the two WeChat shares each send from their own thread.
        Map<Integer, SendMessageToWX.Req> wechat = new HashMap<>();
        // After n + 1 clicks there must be exactly n + 1 results in all. For example, after the QQ
        // click there are 2 WeChat requests and 1 handed entry, which makes 3.
        int[] targets = {R.id.llWechat, R.id.llPengyouquan, R.id.llQQ, R.id.llWeibo};
        for (int n = 0; n < targets.length; n++) {
            dialog.getView().findViewById(targets[n]).performClick();
            int shared = n + 1;
            AppTests.waitFor(() -> {
                // Drains every started activity. Only intents to the com.tencent.mm package are
                // read as WeChat requests.
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if ("com.tencent.mm".equals(i.getComponent().getPackageName())) {
                        SendMessageToWX.Req req = new SendMessageToWX.Req(i.getExtras());
                        // Keyed by scene, so the chat share and the timeline share count as two
                        // results.
                        wechat.put(req.scene, req);
                    }
                }
                return wechat.size() + handed.size() == shared;
            });
        }

        String title = "好职位推荐：Android开发工程师";
        String url = "http://www.jobshare.example/web/ge/job/details?id=101&companyId=1";
        for (int scene : new int[]{SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline}) {
            SendMessageToWX.Req req = wechat.get(scene);
            assertEquals(title, req.message.title);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0);
        }
        Bundle qq = (Bundle) handed.get("qq");
        assertEquals(title, qq.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals(url, qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        // QQ is handed an image URL, while WeChat and Weibo get thumbnail bytes.
        assertEquals("http://cdn.example/share/default_thumb.png", qq.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
        WebpageObject page = (WebpageObject) handed.get("weibo");
        assertEquals(title, page.title);
        assertEquals(url, page.actionUrl);
        assertTrue(page.thumbData.length > 0);
    }

    // The shadowed class comes from a library and not from Android. It is replaced only because
    // its package is listed in instrumentedPackages.
    @Implements(className = "com.tencent.tauth.Tencent", isInAndroidSdk = false)
    public static class ShadowTencent {
        /**
         * Records the parameters instead of calling into the QQ SDK.
         */
        @Implementation
        protected void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
            handed.put("qq", params);
        }
    }

    @Implements(className = "com.sina.weibo.sdk.share.WbShareHandler", isInAndroidSdk = false)
    public static class ShadowWbShareHandler {
        /**
         * Records the page instead of passing it to the Weibo SDK.
         */
        @Implementation
        protected void shareMessage(WebpageObject webpage, WbShareCallback callback) {
            handed.put("weibo", webpage);
        }
    }
}
