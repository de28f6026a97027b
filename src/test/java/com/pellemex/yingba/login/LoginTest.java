package com.pellemex.yingba.login;

import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.type;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.app.common.extensions.ContextExtKt;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.App;
import com.pellemex.yingba.base.data.DataManager;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.login.activity.LoginActivity;
import com.pellemex.yingba.main.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and the forgotten password, through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        AppTests.startApp();
    }

    /** Taps "获取验证码", answers the picture captcha and returns the SMS code the phone got. */
    static String smsCode(Activity a, String phone) {
        a.findViewById(R.id.tvGetCode).performClick();
        // the picture's dialog, not a loading dialog of the screen behind
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_edtext) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The captcha is keyed by the device's Android ID, so the same value is used to read back
        // the answer the server issued.
        String ctoken = ContextExtKt.getAndroidID(App.Companion.getInstance());
        // The captcha is issued asynchronously after the dialog opens, so wait until the server
        // holds one.
        waitFor(() -> AppTests.server().lastCaptcha(ctoken) != null);
        ((EditText) dialog.findViewById(R.id.dialog_image_edtext)).setText(AppTests.server().lastCaptcha(ctoken));
        dialog.findViewById(R.id.dialog_image_confirm).performClick();
        waitFor(() -> AppTests.server().lastSmsCode(phone) != null);
        return AppTests.server().lastSmsCode(phone);
    }

    private LoginActivity logIn(Intent intent, String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.edtPhone, phone);
        type(login, R.id.edtPwd, pwd);
        login.findViewById(R.id.btnLogin).performClick();
        // settle only lets the request run; callers still wait for finishing or for a toast.
        AppTests.settle();
        return login;
    }

    @Test
    public void registerThenLogInReturnsOkToTheMainScreensGate() {
        MainActivity main = AppTests.launch(MainActivity.class);
        main.findViewById(R.id.rbtnMainMy).performClick();
        // One-element array so the lambda can keep the intent it finally sees.
        ShadowActivity.IntentForResult[] opened = {null};
        waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult gate = opened[0];
        // The main screen's login gate asks with request code 104; the same intent is reused below
        // for both registering and logging in.
        assertEquals(104, gate.requestCode);

        LoginActivity reg = Robolectric.buildActivity(LoginActivity.class, gate.intent).setup().get();
        reg.findViewById(R.id.tvRight).performClick(); // 切换到注册
        type(reg, R.id.edtPhone, "13900000001");
        type(reg, R.id.edtCode, smsCode(reg, "13900000001"));
        type(reg, R.id.edtPwd, "abc12345");
        reg.findViewById(R.id.btnLogin).performClick();
        // Registering signs in at once and closes with RESULT_OK for the gate that opened it.
        waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(UserData.INSTANCE.isLogin());

        // Signs out locally so the second pass goes through the log-in form with the new password.
        DataManager.INSTANCE.clearUserData(false);
        LoginActivity login = logIn(gate.intent, "13900000001", "abc12345");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13900000001", UserData.INSTANCE.getPhone());
    }

    @Test
    public void withGeetestOnTheCodeComesThroughItAndARefusedSecondStepFallsBackToThePicture() {
        AppTests.server().geetest(true);
        // Geetest stays on only for this test; finally turns it off even when an assertion fails,
        // so later tests find it off.
        try {
            LoginActivity reg = Robolectric.buildActivity(LoginActivity.class).setup().get();
            reg.findViewById(R.id.tvRight).performClick(); // 切换到注册
            type(reg, R.id.edtPhone, "13900000004");
            reg.findViewById(R.id.tvGetCode).performClick();
            waitFor(() -> AppTests.server().lastSmsCode("13900000004") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            // With geetest passing, the code is sent and no picture dialog is shown.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_edtext)); // no picture asked

            LoginActivity bad = Robolectric.buildActivity(LoginActivity.class).setup().get();
            bad.findViewById(R.id.tvRight).performClick();
            // A 7-digit number is refused at the second step; the app falls back to the picture
            // captcha and shows the server's message.
            type(bad, R.id.edtPhone, "1390000");
            bad.findViewById(R.id.tvGetCode).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_edtext) != null);
            assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        } finally {
            AppTests.server().geetest(false);
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        AppTests.signIn("13900000002");
        // Registers, then signs out locally, so the log-in form below runs against a known
        // account.
        DataManager.INSTANCE.clearUserData(true);
        LoginActivity login = logIn(new Intent(), "13900000002", "wrong999");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On a refused password the login screen stays open and no one is signed in.
        assertFalse(login.isFinishing());
        assertFalse(UserData.INSTANCE.isLogin());
    }

    @Test
    public void forgottenPasswordResetBySmsThenLogIn() {
        AppTests.signIn("13900000003");
        DataManager.INSTANCE.clearUserData(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgetPwd).performClick();
        Activity forget = next(login);
        forget.findViewById(R.id.btnForgetMobile).performClick();
        Activity mobile = next(forget);
        type(mobile, R.id.edtPhone, "13900000003");
        type(mobile, R.id.edtCode, smsCode(mobile, "13900000003"));
        mobile.findViewById(R.id.tvRight).performClick();
        Activity pwdNew = next(mobile);
        type(pwdNew, R.id.edtPwd, "new12345");
        type(pwdNew, R.id.edtPwdSure, "new12345");
        pwdNew.findViewById(R.id.tvRight).performClick();
        waitFor(pwdNew::isFinishing);

        LoginActivity again = logIn(new Intent(), "13900000003", "new12345");
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
