package com.pellemex.yingba.my;

import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.returnResult;
import static com.pellemex.yingba.AppTests.tap;
import static com.pellemex.yingba.AppTests.texts;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.my.activity.CollectionActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tracking applications from the "me" tab: saved jobs, records, invitations, blocked companies, resume privacy. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Runs before every test, so each test begins on a freshly started app.
     */
    @Before
    public void setUp() {
        AppTests.startApp();
    }

    @Test
    public void aSavedJobIsAppliedToFromTheListAndShowsAsAppliedWhileATakenDownOneIsRefused() {
        AppTests.signInWithResume("13800001101");
        // Saves jobs 101 and 105 straight on the server, so the collection list shows them without
        // going through the job screens.
        api("api/job/job_collection", "id[]", "101", "id[]", "105");
        Activity list = openFromMy("我的收藏");
        RecyclerView rv = list.findViewById(R.id.rvMyCollection);
        waitFor(() -> row(rv, "产品经理") != null && row(rv, "Android开发工程师") != null);

        // Clicking the taken-down job's row only toasts. Ticking it and applying must still be
        // refused when the apply request runs.
        row(rv, "产品经理").performClick();
        assertEquals("该职位已下架", ShadowToast.getTextOfLatestToast());
        row(rv, "产品经理").findViewById(R.id.cbMyCollectionRv).performClick();
        list.findViewById(R.id.btnMyCollectionApply).performClick();
        waitFor(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));

        row(rv, "Android开发工程师").findViewById(R.id.cbMyCollectionRv).performClick();
        list.findViewById(R.id.btnMyCollectionApply).performClick();
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // An applied row has a disabled checkbox and the delivery icon (see assertApplied).
        assertApplied(row(rv, "Android开发工程师"), true);

        // A new CollectionActivity loads the list again, so the applied state must come from the
        // server and not only from the old screen. The refused job stays not applied.
        RecyclerView again = AppTests.launch(CollectionActivity.class).findViewById(R.id.rvMyCollection);
        waitFor(() -> row(again, "产品经理") != null);
        assertApplied(row(again, "Android开发工程师"), true);
        assertApplied(row(again, "产品经理"), false);
    }

    @Test
    public void aSavedJobUntickedAfterSelectAllIsKeptWhenTheOthersAreDeleted() {
        AppTests.signIn("13800001106");
        api("api/job/job_collection", "id[]", "101", "id[]", "102");
        Activity list = openFromMy("我的收藏");
        RecyclerView rv = list.findViewById(R.id.rvMyCollection);
        waitFor(() -> row(rv, "Android开发工程师") != null && row(rv, "Java开发工程师") != null);
        // The order matters. The row is ticked, then select-all is used, then the row is unticked.
        // Only the unticked row must survive the delete.
        row(rv, "Android开发工程师").findViewById(R.id.cbMyCollectionRv).performClick();
        list.findViewById(R.id.cbMyCollectionAll).performClick();
        row(rv, "Android开发工程师").findViewById(R.id.cbMyCollectionRv).performClick();
        list.findViewById(R.id.btnMyCollectionDelete).performClick();
        // Deleting first asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCommonConfirm).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView again = AppTests.launch(CollectionActivity.class).findViewById(R.id.rvMyCollection);
        waitFor(() -> row(again, "Android开发工程师") != null);
        assertNull(row(again, "Java开发工程师"));
    }

    @Test
    public void theRecordsListTheApplicationsByStatusAndAReminderCantBeSentTwiceWithinTwoHours() {
        AppTests.signInWithResume("13800001102");
        // Applies to four jobs at once. Each one ends up under a different status tab below.
        api("api/job/save_apply_record", "id[]", "102", "id[]", "103", "id[]", "104", "id[]", "108");
        Activity records = openFromMy("申请记录");
        View menu = records.getWindow().getDecorView();
        // Each entry is {menu tab, the one job expected in it, the status text on its row}.
        String[][] lists = {{"被查看", "Java开发工程师", "已查看"}, {"对我感兴趣", "客户经理", "已查看"}, {"不合适", "软件测试实习生", "不合适"}};
        for (String[] list : lists) {
            tap(menu, list[0]);
            // Every tab tap starts a new screen, so the list is taken from the screen started
            // last.
            RecyclerView rv = next(records).findViewById(R.id.rvMyRecordSuccess);
            waitFor(() -> row(rv, list[1]) != null);
            assertTrue(texts(row(rv, list[1])).contains(list[2]));
            // Exactly one row per tab, so a status tab shows no other status's applications.
            assertEquals(1, rv.getChildCount());
        }

        tap(menu, "投递成功");
        RecyclerView sent = next(records).findViewById(R.id.rvMyRecordSuccess);
        waitFor(() -> row(sent, "课程顾问") != null);
        assertEquals(1, sent.getChildCount());
        row(sent, "课程顾问").findViewById(R.id.btnMyRecordSuccessRvSee).performClick();
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the tab again must show the reminder as disabled, with a countdown such as
        // "1小时59分30秒后再次提醒". Only one digit is allowed for the hours.
        tap(menu, "投递成功");
        RecyclerView again = next(records).findViewById(R.id.rvMyRecordSuccess);
        waitFor(() -> row(again, "课程顾问") != null);
        TextView remind = row(again, "课程顾问").findViewById(R.id.btnMyRecordSuccessRvSee);
        assertFalse(remind.isEnabled());
        assertTrue(remind.getText().toString(), remind.getText().toString().matches("\\d小时\\d+分\\d+秒后再次提醒"));
        // performClick runs the listener even on a disabled view, so this reaches the screen's own
        // refusal toast.
        remind.performClick();
        waitFor(() -> "两小时后再次提醒".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anInvitationIsAcceptedAnotherRefusedWithAReasonAndBothShowTheirNewState() {
        // Holds {invitations list, invitation details}.
        Activity[] accepted = openInvitation("13800001103");
        accepted[1].findViewById(R.id.btnMyRecordInvitationDetailsAgree).performClick();
        waitFor(() -> accepted[1].isFinishing());
        // Handing the result back makes the list switch to the tab of the new state. Tab 2 is for
        // accepted invitations, tab 3 for refused ones.
        returnResult(accepted[0], accepted[1]);
        assertInTab(accepted[0], 2, "已接受");

        Activity[] refused = openInvitation("13800001104");
        refused[1].findViewById(R.id.btnMyRecordInvitationDetailsDisagree).performClick();
        // Refusing opens a screen to pick a reason before the refusal is sent.
        Activity reasons = next(refused[1]);
        waitFor(() -> texts(reasons.findViewById(R.id.tagFlowLayout)).contains("地点太远"));
        tap(reasons.findViewById(R.id.tagFlowLayout), "地点太远");
        reasons.findViewById(R.id.btnSave).performClick();
        waitFor(() -> reasons.isFinishing());
        returnResult(refused[1], reasons);
        // Once refused, the details show the chosen reason and hide the answer buttons.
        assertTrue(texts(refused[1].findViewById(R.id.llMyRecordInvitationDetailsRefuse)).contains("地点太远"));
        assertFalse(refused[1].findViewById(R.id.rlMyRecordInvitationDetailsBottom).isShown());
        refused[1].onBackPressed();
        returnResult(refused[0], refused[1]);
        assertInTab(refused[0], 3, "已拒绝");
    }

    @Test
    public void aCompanyIsBlockedFromItsSearchAndUnblockedFromTheList() {
        AppTests.signIn("13800001105");
        Activity shield = openFromMy("企业屏蔽");
        // This user starts with no blocked companies, so the empty view shows first.
        waitFor(() -> shield.findViewById(R.id.llMyShieldNull).isShown());
        shield.findViewById(R.id.topViewMyShield).findViewById(R.id.viewParentRight).performClick();
        EditText search = shield.findViewById(R.id.etMyShield);
        search.setText("金桥");
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = next(shield);
        RecyclerView companies = found.findViewById(R.id.rvMyShieldNext);
        String company = "上海金桥证券股份有限公司";
        waitFor(() -> row(companies, company) != null);
        // Before blocking, the company's switch is off.
        assertSwitch(row(companies, company), R.drawable.switch_close);
        row(companies, company).findViewById(R.id.ivMyShieldRvSwitch).performClick();
        waitFor(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
        assertSwitch(row(companies, company), R.drawable.switch_open);

        returnResult(shield, found);
        RecyclerView blocked = shield.findViewById(R.id.rvMyShield);
        waitFor(() -> row(blocked, company) != null);
        assertTrue(blocked.isShown());
        row(blocked, company).findViewById(R.id.ivMyShieldRvSwitch).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unblocking removes the row at once, and the server's list must also be empty.
        assertEquals(0, blocked.getChildCount());
        assertEquals(0, api("api/company/get_shield_company").getAsJsonObject("data").getAsJsonArray("shieldList").size());
    }

    @Test
    public void theResumeIsMadePublicAndEntrustedAndRenamed() {
        AppTests.signInWithResume("13800001106");
        Activity privacy = openFromMy("隐私管理");
        View open = privacy.findViewById(R.id.ivMyPrivacyResumeState), entrust = privacy.findViewById(R.id.ivMyPrivacyEntrustState);
        waitFor(() -> privacy.findViewById(R.id.llMyPrivacy).isShown());
        assertSwitch(open, R.drawable.switch_open);
        // Turning the public resume off asks for confirmation. Turning it back on below does not.
        open.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCommonConfirm).performClick();
        // Waits for both the server's value and the icon, since the request and the redraw finish
        // separately.
        waitFor(() -> privacy(0, 0, 0) && switchOf(open) == R.drawable.switch_close);
        open.performClick();
        waitFor(() -> privacy(1, 0, 0) && switchOf(open) == R.drawable.switch_open);

        entrust.performClick();
        // Entrusting offers its choices in a popup window, not a dialog. The second choice is
        // stored as entrustType 2.
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choices.findViewById(R.id.tvPrivacyDialogTwo).performClick();
        choices.findViewById(R.id.tvPrivacyDialogYes).performClick();
        waitFor(() -> privacy(1, 1, 2) && switchOf(entrust) == R.drawable.switch_open);

        privacy.findViewById(R.id.rvMyPrivacyUpdateResume).performClick();
        Activity rename = next(privacy);
        EditText name = rename.findViewById(R.id.etMyPrivacyUpdateResume);
        assertEquals("我的简历", name.getText().toString());
        name.setText("张三的简历");
        rename.findViewById(R.id.tvRight).performClick();
        waitFor(rename::isFinishing);
        returnResult(privacy, rename);
        // Lets pending work finish before the rename screen is opened again to read the stored
        // name.
        AppTests.settle();
        privacy.findViewById(R.id.rvMyPrivacyUpdateResume).performClick();
        assertEquals("张三的简历", ((EditText) next(privacy).findViewById(R.id.etMyPrivacyUpdateResume)).getText().toString());
    }

    /** Whether the server holds these privacy settings for the signed-in user. */
    private static boolean privacy(int isShow, int isEntrust, int entrustType) {
        // Reads the values from the server, not from the screen.
        JsonObject data = api("api/resume/find_resume_privacy").getAsJsonObject("data");
        return data.get("isShow").getAsInt() == isShow && data.get("isEntrust").getAsInt() == isEntrust
                && data.get("entrustType").getAsInt() == entrustType;
    }

    private static int switchOf(View view) {
        // Takes either the switch image itself (privacy screen) or a row holding
        // ivMyShieldRvSwitch (blocked list).
        ImageView image = view instanceof ImageView ? (ImageView) view : view.findViewById(R.id.ivMyShieldRvSwitch);
        // Robolectric's shadow records the resource a drawable came from, so icons are compared by
        // that id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void assertSwitch(View view, int drawable) {
        assertEquals(drawable, switchOf(view));
    }

    /** Applies to the job that invites to an interview, opens the invitation and its details: {invitations, details}. */
    private static Activity[] openInvitation(String phone) {
        AppTests.signInWithResume(phone);
        api("api/job/save_apply_record", "id[]", "101");
        Activity records = openFromMy("申请记录");
        tap(records.getWindow().getDecorView(), "面试邀请");
        Activity invitations = next(records);
        RecyclerView all = tab(invitations, 0);
        waitFor(() -> row(all, "Android开发工程师") != null);
        assertTrue(texts(row(all, "Android开发工程师")).contains("已邀约"));
        row(all, "Android开发工程师").findViewById(R.id.rlMyRecordSuccessResumeProgress).performClick();
        Activity details = next(invitations);
        waitFor(() -> details.findViewById(R.id.rlMyRecordInvitationDetailsBottom).isShown());
        return new Activity[]{invitations, details};
    }

    private static RecyclerView tab(Activity invitations, int index) {
        ViewPager pager = invitations.findViewById(R.id.vpMyRecordInvitation);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.rvMyRecordInvitation);
    }

    private static void assertInTab(Activity invitations, int index, String state) {
        assertEquals(index, ((ViewPager) invitations.findViewById(R.id.vpMyRecordInvitation)).getCurrentItem());
        RecyclerView list = tab(invitations, index);
        waitFor(() -> row(list, "Android开发工程师") != null);
        assertTrue(texts(row(list, "Android开发工程师")).contains(state));
    }

    private static void assertApplied(View row, boolean applied) {
        // Applied means both a disabled checkbox and the delivery icon. A row with no icon counts
        // as not applied.
        assertEquals(applied, !row.findViewById(R.id.cbMyCollectionRv).isEnabled());
        ImageView icon = row.findViewById(R.id.ivMyCollectionRvCheck);
        assertEquals(applied, icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.my_collection_delivery);
    }

    // ---------------------------------------------------------------- helpers

    /** A request of the signed-in user straight to the server stand-in (setting up what other screens do). */
    private static JsonObject api(String path, String... fields) {
        JsonObject answer = AppTests.api(path, fields);
        // Any code other than 12000 fails the test, and the whole reply becomes the message.
        assertEquals(answer.toString(), 12000, answer.get("code").getAsInt());
        return answer;
    }

    /** Opens a menu of the "me" tab from the main screen and returns the screen it starts. */
    private static Activity openFromMy(String menu) {
        // A new main screen each time, so the "me" tab loads its menu afresh.
        MainActivity main = AppTests.launch(MainActivity.class);
        main.findViewById(R.id.rbtnMainMy).performClick();
        // Waits for the tab's content, since the menu is found by its text.
        waitFor(() -> texts(main.findViewById(R.id.frameLayout)).contains(menu));
        tap(main.findViewById(R.id.frameLayout), menu);
        return next(main);
    }

    /** The list row showing the text, or null. */
    static View row(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched. A row scrolled off and recycled
        // is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }
}
