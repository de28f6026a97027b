package com.pellemex.yingba.my;

import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.base.service.UpdateService;
import com.pellemex.yingba.login.activity.LoginActivity;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.my.activity.BindingActivity;
import com.pellemex.yingba.my.activity.SettingActivity;
import com.pellemex.yingba.my.activity.SettingFeedBackActivity;
import com.pellemex.yingba.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (password, avatar, log out, update) and third-party bindings of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        AppTests.startApp();
        // Every test here starts signed in as this phone; the password test relies on its password
        // being abc12345.
        AppTests.signIn("13900000010");
    }

    /** The shown row of the list whose texts include {@code text}. */
    private static View row(Activity a, int list, String text) {
        RecyclerView rv = a.findViewById(list);
        View[] found = {null};
        waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (AppTests.texts(rv.getChildAt(i)).contains(text)) return (found[0] = rv.getChildAt(i)) != null;
            return false;
        });
        return found[0];
    }

    /** Confirms the shown confirm dialog (waiting for it, not for a loading dialog of the screen). */
    private static void confirmDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCommonConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCommonConfirm).performClick();
    }

    @Test
    public void changePasswordAfterAWrongOldOneOffersToFindIt() {
        SettingActivity setting = AppTests.launch(SettingActivity.class);
        row(setting, R.id.rvMySetting, "修改密码").performClick();
        Activity pass = AppTests.next(setting);
        ((EditText) pass.findViewById(R.id.etMySettingUpdatePassOldPass)).setText("bad12345");
        ((EditText) pass.findViewById(R.id.etMySettingUpdatePassNewPassOne)).setText("new12345");
        ((EditText) pass.findViewById(R.id.etMySettingUpdatePassNewPassTwo)).setText("new12345");
        pass.findViewById(R.id.tvRight).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppTests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否找回密码？"));
        // Dismissing the offer keeps the password screen open for a second try with the right old
        // password.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) pass.findViewById(R.id.etMySettingUpdatePassOldPass)).setText("abc12345");
        pass.findViewById(R.id.tvRight).performClick();
        waitFor(pass::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToTheMainScreenWithNoToken() {
        SettingActivity setting = AppTests.launch(SettingActivity.class);
        setting.findViewById(R.id.btnMySettingQuit).performClick();
        confirmDialog();
        waitFor(setting::isFinishing);
        assertEquals("", UserData.INSTANCE.getToken());
        // The main screen (isQuit) and the login screen: each navigation runs the interceptors on a pool, in no fixed order
        Map<String, Intent> started = new HashMap<>();
        // Drains started activities until both have been seen, in whatever order they arrive.
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) started.put(i.getComponent().getClassName(), i);
            return started.size() == 2;
        });
        assertTrue(started.get(MainActivity.class.getName()).getBooleanExtra("isQuit", false));
        assertTrue(started.containsKey(LoginActivity.class.getName()));
    }

    @Test
    public void changeAvatarUploadsAndShowsTheNewUrl() throws Exception {
        // Storage permissions are granted up front so picking a photo does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = AppTests.launch(SettingActivity.class);
        setting.findViewById(R.id.rlMySettingUser).performClick();
        AppTests.settle();
        DialogFragment select = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("dialog_photo");
        select.getView().findViewById(R.id.btnPicture).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 400×400 PNG written to the cache directory serves as the picked photo.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String base = AppTests.server().baseUrl();
        // String.valueOf turns a missing avatar into "null", so the wait simply goes on until a
        // URL on the server appears.
        waitFor(() -> String.valueOf(UserData.INSTANCE.getUserInfoBean().getUser().getAvatar()).startsWith(base));
        String url = UserData.INSTANCE.getUserInfoBean().getUser().getAvatar();
        // Fetching the new avatar checks that the server kept the uploaded bytes, not just the
        // URL.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().bytes().length > 0);
        }
    }

    @Test
    public void feedbackStopsAt200CharactersAndIsSent() {
        SettingFeedBackActivity feedback = AppTests.launch(SettingFeedBackActivity.class);
        EditText content = feedback.findViewById(R.id.etMySettingFeedBackContent);
        // Exactly 200 characters, the limit, with the cursor then placed at the end.
        content.setText(new String(new char[200]).replace('\0', '好'));
        content.setSelection(200);
        // Goes through the input connection as a keyboard would, so the 201st character meets the
        // field's limit and the cursor stays at 200.
        content.onCreateInputConnection(new EditorInfo()).commitText("多", 1); // the 201st character, typed at the end
        assertEquals(200, content.length());
        assertEquals(200, content.getSelectionStart());
        AppTests.click(feedback, R.id.tvTopViewRightTxt);
        waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindAndUnbindQq() {
        BindingActivity binding = AppTests.launch(BindingActivity.class);
        row(binding, R.id.rvMyBinding, "QQ").performClick();
        waitFor(() -> AppTests.texts(row(binding, R.id.rvMyBinding, "QQ")).contains("已绑定"));
        row(binding, R.id.rvMyBinding, "QQ").performClick();
        confirmDialog();
        waitFor(() -> AppTests.texts(row(binding, R.id.rvMyBinding, "QQ")).contains("未绑定"));
        assertFalse(binding.isFinishing());
    }

    @Test
    public void bindAndUnbindWechatThroughTheWechatApp() throws Exception {
        // The WeChat app is installed, signed as the SDK checks it; the test plays its part.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The SDK keeps the expected signature in a private field; reflection copies it so the
        // installed package's signature matches the SDK's check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        BindingActivity binding = AppTests.launch(BindingActivity.class);
        row(binding, R.id.rvMyBinding, "微信").performClick();
        Intent[] asked = {null};
        waitFor(() -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", asked[0].getComponent().getPackageName());
        // The auth request is rebuilt from the started intent's extras to read its scope and
        // state.
        SendAuth.Req req = new SendAuth.Req(asked[0].getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat answers as its SDK sends: a SendAuth.Resp with the code to the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = AppTests.server().wechatCode();
        // The response must carry back the request's state.
        resp.state = req.state;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = binding.getPackageName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        // MMessageActV2.send only starts an activity; building WXEntryActivity from that intent is
        // what delivers the response to the app.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        waitFor(() -> AppTests.texts(row(binding, R.id.rvMyBinding, "微信")).contains("已绑定"));
        String openId = AppTests.api("api/user/get_third_party_info").getAsJsonObject("data").get("wx").getAsString();
        assertTrue(openId, openId.startsWith("o"));
        row(binding, R.id.rvMyBinding, "微信").performClick();
        confirmDialog();
        waitFor(() -> AppTests.texts(row(binding, R.id.rvMyBinding, "微信")).contains("未绑定"));
        // After unbinding, the server reports "0" for the WeChat id.
        assertEquals("0", AppTests.api("api/user/get_third_party_info").getAsJsonObject("data").get("wx").getAsString());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstallerOnceUnknownSourcesAreAllowed() throws Exception {
        // Publishes version 5 so the app sees a newer build; finally puts 4 back even when an
        // assertion fails.
        AppTests.server().publishUpgrade(5);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SettingActivity setting = AppTests.launch(SettingActivity.class);
            row(setting, R.id.rvMySetting, "检查更新").performClick();
            confirmDialog();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The started service is only recorded, so it is built and started here by hand.
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);

            ShadowActivity.IntentForResult[] asked = {null};
            waitFor(() -> (asked[0] = shadowOf(setting).getNextStartedActivityForResult()) != null);
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked[0].intent.getAction());
            // Installs must be allowed before the result comes back, or the app would not go on to
            // the install intent.
            shadowOf(setting.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(setting).receiveResult(asked[0].intent, Activity.RESULT_OK, null);

            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.pellemex.yingba.fileprovider", install.getData().getAuthority());
            // The provider path starts with /external; stripping it maps it back to the file under
            // external storage.
            File apk = new File(Environment.getExternalStorageDirectory(), install.getData().getPath().replaceFirst("^/external", ""));
            assertEquals('P', Files.readAllBytes(apk.toPath())[0]); // the package the server published
        } finally {
            AppTests.server().publishUpgrade(4);
        }
    }
}
