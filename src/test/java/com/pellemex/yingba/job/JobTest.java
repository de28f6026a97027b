package com.pellemex.yingba.job;

import static com.pellemex.yingba.AppTests.click;
import static com.pellemex.yingba.AppTests.row;
import static com.pellemex.yingba.AppTests.texts;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.job.activity.JobInformationActivity;
import com.pellemex.yingba.job.activity.SearchActivity;
import com.pellemex.yingba.job.activity.SearchNextActivity;
import com.pellemex.yingba.job.bean.SearchData;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.resume.view.ShareDialog;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding jobs: hot jobs, search with history and suggestions, filtered results, batch apply, job detail. */
@RunWith(RobolectricTestRunner.class)
public class JobTest {
    @Before
    public void setUp() {
        AppTests.startApp();
    }

    /** Runs the main looper ms ahead (animations, smooth scrolls, the fast-click guard). */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Opens one industry's results directly and returns once the first page has arrived, so
     * callers can count rows straight away.
     */
    private static SearchNextActivity industryResults(int industryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchNextActivity.class).putExtra("industryId", industryId);
        SearchNextActivity results = Robolectric.buildActivity(SearchNextActivity.class, intent).setup().get();
        waitFor(() -> !results.getMList().isEmpty());
        return results;
    }

    @Test
    public void jobsTabListsHotJobsAndOpensAnIndustrysResults() {
        MainActivity main = AppTests.launch(MainActivity.class);
        main.findViewById(R.id.rbtnMainJob).performClick();
        RecyclerView jobs = main.findViewById(R.id.rvJob);
        waitFor(() -> texts(jobs).contains("Android开发工程师"));
        assertTrue(texts(jobs).contains("客户经理"));
        row(jobs, "互联网/IT").performClick();
        SearchNextActivity results = (SearchNextActivity) AppTests.next(main);
        waitFor(() -> texts(results.findViewById(R.id.rvJobSearch)).contains("Java开发工程师"));
        // Industry 1's results come only from companies 1 and 4; any other company means the
        // industry filter was not applied.
        for (SearchData job : results.getMList()) assertTrue(job.getCompanyId() == 1 || job.getCompanyId() == 4);
    }

    @Test
    public void searchShowsSuggestionsAndKeepsItsHistory() {
        AppTests.signIn("13800000901");
        SearchActivity search = AppTests.launch(SearchActivity.class);
        EditText box = search.findViewById(R.id.etJobSearchSearch);
        RecyclerView page = search.findViewById(R.id.rvJobSearchPage);
        box.setText("开发");
        waitFor(() -> texts(page).contains("Android开发工程师"));
        assertEquals("相关关键字", ((TextView) search.findViewById(R.id.tvJobSearchPageTitle)).getText().toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchNextActivity results = (SearchNextActivity) AppTests.next(search);
        waitFor(() -> texts(results.findViewById(R.id.rvJobSearch)).contains("Java开发工程师"));

        SearchActivity again = AppTests.launch(SearchActivity.class);
        RecyclerView history = again.findViewById(R.id.rvJobSearchPage);
        waitFor(() -> texts(history).contains("开发"));
        // Deleting the only history entry hides the tips header, and the server's type 1 history
        // must then be empty too.
        row(history, "开发").findViewById(R.id.tvJobSearchPageRvDelete).performClick();
        waitFor(() -> !again.findViewById(R.id.llJobSearchPageTips).isShown());
        assertEquals(0, AppTests.api("api/search_history/get", "type", "1").getAsJsonObject("data").getAsJsonArray("searchHistories").size());
    }

    @Test
    public void aGuestKeepsHisThreeLatestSearchesNewestFirst() {
        // Four guest searches: only the three newest are kept, newest first, so 开发 drops out.
        for (String keyword : new String[]{"开发", "测试", "经理", "顾问"}) {
            SearchActivity search = AppTests.launch(SearchActivity.class);
            EditText box = search.findViewById(R.id.etJobSearchSearch);
            box.setText(keyword);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A search closes the search screen at once, so each round launches a fresh one.
            assertTrue(search.isFinishing());
        }
        SearchActivity search = AppTests.launch(SearchActivity.class);
        AppTests.settle();
        assertEquals(Arrays.asList("顾问", "经理", "测试"), texts(search.findViewById(R.id.rvJobSearchPage)));
    }

    @Test
    public void anEmptyKeywordDoesNotSearch() {
        SearchActivity search = AppTests.launch(SearchActivity.class);
        EditText box = search.findViewById(R.id.etJobSearchSearch);
        // Blank input counts as empty: no results screen is started and the search screen stays
        // open.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTests.settle();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
    }

    @Test
    public void aSalaryFilterNarrowsTheResultsAndASecondPageLoads() {
        SearchNextActivity results = industryResults(1);
        // The first page holds 10 rows; scrolling to position 10 loads the next page, which adds
        // an 11th.
        assertEquals(10, results.getMList().size());
        RecyclerView list = results.findViewById(R.id.rvJobSearch);
        list.smoothScrollToPosition(10);
        // Three seconds let the smooth scroll finish so the load-more listener fires.
        idle(3000);
        waitFor(() -> results.getMList().size() == 11);

        click(results, R.id.llJobSearchPageSalary);
        waitFor(() -> !results.getMSalaryList().isEmpty());
        // Lets the salary panel finish opening before one of its rows is tapped.
        idle(1000);
        row(results.findViewById(R.id.rvJobSearchPageSalary), "12K-20K").performClick();
        click(results, R.id.tvJobSearchPageSalaryItemSure);
        // The count drops from 11 to 3, so a filter replaces the list rather than appending to it.
        waitFor(() -> results.getMList().size() == 3);
        for (SearchData job : results.getMList()) assertEquals("12K-20K", job.getSalaryName());
        waitFor(() -> texts(list).contains("12K-20K/月"));
    }

    @Test
    public void batchApplySkipsJobsAlreadyApplied() {
        AppTests.signInWithResume("13800000902");
        // Job 102 is applied to first through the API, so select-all must skip it: 9 of the 10
        // shown rows get checked.
        assertEquals(12000, AppTests.api("api/job/save_apply_record", "id[]", "102").get("code").getAsInt());
        SearchNextActivity results = industryResults(1);
        click(results, R.id.cbJobSearchPageAll);
        assertEquals(9, results.getMCheckNum());
        assertFalse(results.getMJobIdList().contains(102));
        assertEquals("已帮您自动过滤掉已投递的职位", ShadowToast.getTextOfLatestToast());
        click(results, R.id.btnJobSearchPageApply);
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        SearchNextActivity again = industryResults(1);
        // After the batch, every job on the first page counts as applied, including the one
        // applied to through the API.
        for (SearchData job : again.getMList()) assertEquals(1, job.getYetApply());
    }

    @Test
    public void jobDetailCollectsUncollectsAndAppliesOnceIn7Days() {
        AppTests.signInWithResume("13800000903");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobInformationActivity.class)
                .putExtra("companyId", 1).putExtra("jobId", 101);
        JobInformationActivity detail = Robolectric.buildActivity(JobInformationActivity.class, intent).setup().get();
        TextView collect = detail.findViewById(R.id.btnJobInformationCollectionJob);
        waitFor(() -> "收藏".contentEquals(collect.getText()));
        click(detail, R.id.btnJobInformationCollectionJob);
        waitFor(() -> "取消收藏".contentEquals(collect.getText()));
        click(detail, R.id.btnJobInformationCollectionJob);
        waitFor(() -> "收藏".contentEquals(collect.getText()));
        click(detail, R.id.btnJobInformationApplyJob);
        TextView apply = detail.findViewById(R.id.tvJobInformationApplyJob);
        waitFor(() -> "7天后再次申请".contentEquals(apply.getText()));

        // A fresh detail screen must read the 7-day lock from the server, not from the first
        // screen's state.
        JobInformationActivity again = Robolectric.buildActivity(JobInformationActivity.class, intent).setup().get();
        waitFor(() -> "7天后再次申请".contentEquals(((TextView) again.findViewById(R.id.tvJobInformationApplyJob)).getText()));
        assertFalse(again.findViewById(R.id.btnJobInformationApplyJob).isEnabled());
        // The direct API call is refused as well, with 14000 in place of the 12000 an accepted
        // apply returns.
        JsonObject second = AppTests.api("api/job/save_apply_record", "id[]", "101");
        assertEquals(14000, second.get("code").getAsInt());
    }

    @Test
    public void aTakenDownJobShowsTheBannerInsteadOfItsDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobInformationActivity.class)
                .putExtra("companyId", 2).putExtra("jobId", 105);
        JobInformationActivity detail = Robolectric.buildActivity(JobInformationActivity.class, intent).setup().get();
        // Job 105 is taken down, so the tips banner replaces the scrolling detail.
        waitFor(() -> detail.findViewById(R.id.llJobInfoTips).getVisibility() == View.VISIBLE);
        assertFalse(detail.findViewById(R.id.nsvJobInformation).isShown());
        click(detail, R.id.tvJobInformationMenuShare); // with no job loaded there is nothing to share
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShareDialog));
    }
}
