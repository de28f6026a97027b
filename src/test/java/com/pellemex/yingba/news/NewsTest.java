package com.pellemex.yingba.news;

import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.returnResult;
import static com.pellemex.yingba.AppTests.row;
import static com.pellemex.yingba.AppTests.texts;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.bean.UserInfo;
import com.pellemex.yingba.base.utils.HxUtils;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.news.activity.ChatActivity;
import com.pellemex.yingba.news.activity.NewsInviteActivity;
import com.pellemex.yingba.news.activity.NewsSeemeActivity;
import com.pellemex.yingba.news.activity.NewsSysActivity;
import com.pellemex.yingba.news.activity.WebViewActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The messages tab: chat with a recruiter, its remark name, who viewed me, notices, invitations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the tab's rows all on screen, whatever order equal times give
public class NewsTest {
    /**
     * Set by openFromNewsTab and kept so the chat screen's result can be handed back to it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTests.startApp();
    }

    @After
    public void tearDown() {
        // signIn also logs into chat, so each test logs out here to keep the next login separate.
        HxUtils.INSTANCE.loginOut();
    }

    /** Signs in; with a resume, applies to jobs 101 (an interview invitation) and 104, whose HRs write. */
    private void signIn(String phone, boolean apply) {
        UserInfo info = AppTests.signIn(phone);
        // The chat login uses the name and password from the sign-in reply.
        HxUtils.INSTANCE.loginHxChat(info.getUser().getHxName(), info.getUser().getHxPwd());
        if (apply) {
            call("api/resume/save_base_info", "name", "张三", "phone", phone);
            call("api/resume/add_job_intentions", "workPlace", "37", "industyId", "101", "abilityId", "12");
            call("api/resume/save_education_experience", "schoolName", "复旦大学", "education", "5", "professionalId", "11");
            call("api/job/save_apply_record", "id[]", "101", "id[]", "104");
        }
    }

    private JsonElement call(String path, String... form) {
        JsonObject reply = AppTests.api(path, form);
        assertEquals(reply.toString(), 12000, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** The messages tab from the main screen, then the screen its row holding {@code text} opens. */
    private Activity openFromNewsTab(String text) {
        main = AppTests.launch(MainActivity.class);
        main.findViewById(R.id.rbtnMainNews).performClick();
        View list = main.findViewById(R.id.frameLayout);
        waitFor(() -> texts(list).contains(text));
        // The row is clicked inside the tab's list. The screen it starts is then taken from the
        // main screen.
        clickRow(list.findViewById(R.id.recyclerView), text);
        return next(main);
    }

    private static void clickRow(ViewGroup list, String text) {
        row(list, text).performClick();
    }

    @Test
    public void aTextMessageSentShowsAndReachesTheServerAndARecallShowsTheRecallRow() {
        signIn("13812000001", true);
        Activity chat = openFromNewsTab("王经理");
        assertTrue(chat instanceof ChatActivity);
        ListView list = chat.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("您好，我们对您的简历很感兴趣，邀请您来面试。"));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天下午有空");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(list).contains("明天下午有空") && lastMessages().contains("明天下午有空"));

        View bubble = row(list, "明天下午有空").findViewById(R.id.bubble);
        // A touch down at (1,1) is dispatched before the long click, so the bubble has a touch
        // position when its menu opens.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bubble.performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's first child is the list of menu entries.
        clickRow((ViewGroup) ((ViewGroup) menu).getChildAt(0), "撤回");
        // The sent bubble must be replaced by the own-recall row, and the server's latest message
        // must read as a recall.
        waitFor(() -> texts(list).contains("你撤回了一条消息") && !texts(list).contains("明天下午有空"));
        assertTrue(lastMessages().contains("撤回了一条消息"));

        // The recruiter recalls his message: his command names it by its msgId.
        EMMessage his = (EMMessage) list.getAdapter().getItem(0);
        EMMessage recall = EMMessage.createSendMessage(EMMessage.Type.CMD);
        recall.setFrom(his.getFrom());
        recall.setTo(EMClient.getInstance().getCurrentUser());
        // Uses the message's own "msgId" attribute when it has one, else the chat SDK's message
        // id.
        recall.setAttribute("msgId", his.getStringAttribute("msgId", his.getMsgId()));
        // After this command with msgType 10 arrives, the list must show the other side's recall
        // row and drop his message.
        recall.setAttribute("msgType", 10);
        EMClient.getInstance().chatManager().sendMessage(recall);
        waitFor(() -> texts(list).contains("对方撤回了一条消息") && !texts(list).contains("您好，我们对您的简历很感兴趣，邀请您来面试。"));
    }

    /** The latest message of each conversation, as the server holds them. */
    private String lastMessages() {
        // Only the first page is read.
        return call("api/msg_resume/get_all", "pageNum", "1").getAsJsonObject().get("msgList").toString();
    }

    @Test
    public void aChatsRemarkNameIsChanged() {
        signIn("13812000002", true);
        Activity chat = openFromNewsTab("王经理");
        chat.findViewById(R.id.viewParentRight).performClick();
        Activity setting = next(chat);
        setting.findViewById(R.id.tvUpdateRemarks).performClick();
        Activity remarks = next(setting);
        ((EditText) remarks.findViewById(R.id.edtRemarks)).setText("王总");
        remarks.findViewById(R.id.tvRight).performClick();
        waitFor(() -> remarks.isFinishing());

        // Results are handed back innermost first: remarks to setting, then setting to chat. The
        // chat title can only show the new name after both.
        returnResult(setting, remarks);
        returnResult(chat, setting);
        assertTrue(texts(chat.findViewById(R.id.topView)).contains("王总"));
        chat.onBackPressed();
        returnResult(main, chat);
        waitFor(() -> texts(main.findViewById(R.id.frameLayout)).contains("王总"));
    }

    @Test
    public void whoViewedMeListsTheServersEntriesAndClearsThem() {
        signIn("13812000003", true);
        Activity seeMe = openFromNewsTab("谁看过我");
        assertTrue(seeMe instanceof NewsSeemeActivity);
        View list = seeMe.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("上海云帆网络科技有限公司") && texts(list).contains("上海金桥证券股份有限公司"));

        seeMe.findViewById(R.id.tvRight).performClick();
        // Clearing asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCommonConfirm).performClick();
        waitFor(() -> texts(list).isEmpty());
        assertEquals(0, call("api/msg_resume/get_all_msg", "pageNum", "1").getAsJsonObject().getAsJsonArray("msgResumeDtos").size());
    }

    @Test
    public void aNoticeIsReadAndOneOfType1OpensItsPage() {
        signIn("13812000004", false);
        Activity sys = openFromNewsTab("系统通知");
        assertTrue(sys instanceof NewsSysActivity);
        View list = sys.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("欢迎加入"));
        clickRow((ViewGroup) list, "欢迎加入");

        Activity page = next(sys);
        assertTrue(page instanceof WebViewActivity);
        // The notice's page URL is the server's base URL plus its static page path.
        assertEquals(AppTests.server().baseUrl() + "static/notice_welcome.html", page.getIntent().getStringExtra("detailUrl"));
        // Polled, since marking the notice read reaches the server after the page opens.
        waitFor(() -> call("api/notice/show_notice", "pageNum", "1").toString().contains("\"isRead\":1"));
    }

    @Test
    public void theInvitationsTabListsTheInvitationsOfItsStatus() {
        signIn("13812000005", true);
        Activity invites = openFromNewsTab("面试邀请");
        assertTrue(invites instanceof NewsInviteActivity);
        ViewPager pager = invites.findViewById(R.id.viewpager);
        waitFor(() -> texts(pager.getChildAt(0)).contains("Android开发工程师"));
        // Opening the invitations must reset the server's unread interview count to 0.
        waitFor(() -> call("api/msg_resume/get_all", "pageNum", "1").getAsJsonObject()
                .getAsJsonObject("above").get("countInterview").getAsInt() == 0);

        pager.setCurrentItem(1);
        waitFor(() -> texts(pager).contains("暂无邀请"));
        // Tab 1 shows only its empty text, not the other job applied to.
        assertTrue(!texts(pager).contains("客户经理"));

        // 3 × 24 × 3,600,000 ms = 259,200,000 ms, so the server's clock runs three days ahead and
        // the interview time has passed.
        AppTests.server().clockAhead(3 * 24 * 3600_000L); // past the interview, unanswered
        try {
            ViewPager later = AppTests.launch(NewsInviteActivity.class).findViewById(R.id.viewpager);
            later.setCurrentItem(3);
            // Tab 3 can only be checked once the pager has created all four pages.
            waitFor(() -> later.getChildCount() == 4 && texts(later.getChildAt(3)).contains("Android开发工程师"));
        } finally {
            // Runs even if the wait fails, so later tests see the server's clock without an
            // offset.
            AppTests.server().clockAhead(0);
        }
    }
}
