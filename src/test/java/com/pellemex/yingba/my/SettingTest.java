package com.pellemex.yingba.my;

import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.base.service.UpdateService;
import com.pellemex.yingba.login.activity.LoginActivity;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.my.activity.BindingActivity;
import com.pellemex.yingba.my.activity.SettingActivity;
import java.io.File;
import java.io.FileOutputStream;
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

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvDialogCommonConfirm).performClick();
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
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppTests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否找回密码？"));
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
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String base = AppTests.server().baseUrl();
        waitFor(() -> String.valueOf(UserData.INSTANCE.getUserInfoBean().getUser().getAvatar()).startsWith(base));
        String url = UserData.INSTANCE.getUserInfoBean().getUser().getAvatar();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().bytes().length > 0);
        }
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
    public void aNewerVersionIsDownloadedAndHandedToTheInstallerOnceUnknownSourcesAreAllowed() throws Exception {
        AppTests.server().publishUpgrade(5);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SettingActivity setting = AppTests.launch(SettingActivity.class);
            row(setting, R.id.rvMySetting, "检查更新").performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            confirmDialog();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);

            ShadowActivity.IntentForResult[] asked = {null};
            waitFor(() -> (asked[0] = shadowOf(setting).getNextStartedActivityForResult()) != null);
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked[0].intent.getAction());
            shadowOf(setting.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(setting).receiveResult(asked[0].intent, Activity.RESULT_OK, null);

            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.pellemex.yingba.fileprovider", install.getData().getAuthority());
            File apk = new File(Environment.getExternalStorageDirectory(), install.getData().getPath().replaceFirst("^/external", ""));
            assertEquals('P', Files.readAllBytes(apk.toPath())[0]); // the package the server published
        } finally {
            AppTests.server().publishUpgrade(4);
        }
    }
}
