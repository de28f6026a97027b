package com.pellemex.yingba.yingying;

import static com.pellemex.yingba.AppTests.texts;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.data.InfoData;
import com.pellemex.yingba.job.activity.CompanyInformationActivity;
import com.pellemex.yingba.job.activity.JobInformationActivity;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.yingying.activity.YingyingSearchJobActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

/** Companies and discovery: the company page, discover by industry and its feed, choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    @Before
    public void setUp() {
        AppTests.startApp();
        // Every test starts from city id 37 with no selected city name. The city test expects 38
        // after choosing 广州.
        InfoData.INSTANCE.setCityLocalId(37);
        InfoData.INSTANCE.setCityLocalSelect("");
    }

    /** Clicks the shown item of {@code list} (or of a list inside it) that shows {@code text}. */
    private static void click(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
        // Lays the list out first, so its children include every row that fits in the fixed size.
        items(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            // The first matching row wins. If that row holds a nested list that also shows the
            // text, the nested row is clicked instead.
            if (texts(item).contains(text)) {
                RecyclerView inner = find(item, RecyclerView.class);
                if (inner != null && texts(inner).contains(text)) click(inner, text);
                else item.performClick();
                return;
            }
        }
        // Rows beyond the laid-out area are never children, so text only in those rows ends up
        // here.
        throw new AssertionError("no item shows " + text);
    }

    /** The texts of a list's items, all laid out as if scrolled through. */
    private static List<String> items(View list) {
        // A fixed 480×2000 px layout binds every row that fits into 2000 px, whatever size the
        // list had before. Rows beyond that stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return texts(list);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order. The view itself counts, the first match is returned, and
        // null means none was found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        ShadowActivity.IntentForResult[] started = {null};
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start and resume. Tests build each started screen this way from its
        // recorded intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen's discover page, once it lists the industries. */
    private static Activity discover() {
        MainActivity main = AppTests.launch(MainActivity.class);
        main.findViewById(R.id.ivYingyingMainSearch).performClick();
        Activity discover = AppTests.next(main);
        // The grid is ready once the 互联网/IT industry row is shown.
        waitFor(() -> texts(discover.findViewById(R.id.rvYingyingSearchContent)).contains("互联网/IT"));
        return discover;
    }

    /** The company page of 云帆科技, opened from the discover page's grid. */
    private static CompanyInformationActivity companyPage(Activity discover) {
        click(discover.findViewById(R.id.rvYingyingSearchContent), "云帆科技");
        return (CompanyInformationActivity) AppTests.next(discover);
    }

    /** The discover page's video feed of the industry 互联网/IT, once loaded. */
    private static YingyingSearchJobActivity feed(Activity discover) {
        View more = null;
        RecyclerView rows = discover.findViewById(R.id.rvYingyingSearchContent);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains("互联网/IT")) more = rows.getChildAt(i).findViewById(R.id.llYingyingSearchContentRvMore);
        while (shadowOf(discover).getNextStartedActivity() != null) ;
        more.performClick();
        YingyingSearchJobActivity feed = (YingyingSearchJobActivity) AppTests.next(discover);
        // The feed counts as loaded either with companies or with its empty-state tips shown.
        waitFor(() -> !feed.getMCompanyList().isEmpty() || feed.findViewById(R.id.llYingyingSearchTips).isShown());
        return feed;
    }

    @Test
    public void companyPageShowsTheServersCompanyAndBlockingItHidesItFromTheResults() {
        AppTests.signIn("13800000101");
        Activity discover = discover();
        CompanyInformationActivity page = companyPage(discover);
        String video = AppTests.server().baseUrl() + "static/video_1.mp4";
        // The company video is served from the test server's static path.
        waitFor(() -> video.equals(shadowOf((VideoView) page.findViewById(R.id.videoViewCompanyInformation)).getVideoPath()));
        View pages = page.findViewById(R.id.vpCompanyInformation);
        waitFor(() -> texts(pages).contains("民营企业 | 100-499人 | 互联网") && texts(pages).contains("Java开发工程师"));

        page.findViewById(R.id.tvCompanyInformationIntroduceVideo).performClick();
        page.findViewById(R.id.topViewCompanyInformation).findViewById(R.id.tvRight).performClick();
        // The more menu is open, and choosing shield closes it before starting the shield screen.
        assertTrue(page.findViewById(R.id.llCompanyInformationMoreMenuOther).isShown());
        page.findViewById(R.id.tvCompanyInformationMoreMenuTwoShield).performClick();
        assertFalse(page.findViewById(R.id.llCompanyInformationMoreMenuOther).isShown());
        ShadowActivity.IntentForResult started = startedForResult(page);
        assertEquals(56, started.requestCode);
        Activity shield = launch(classOf(started.intent), started.intent);
        shield.findViewById(R.id.btnCompanyMoreShield).performClick();
        waitFor(shield::isFinishing);
        // The shield screen's result is handed to the company page.
        AppTests.returnResult(page, shield);
        page.onBackPressed();
        // The default of -1 tells a missing extra apart from the shield flag of 1.
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("shield", -1));

        YingyingSearchJobActivity feed = feed(discover);
        // The blocked company is left out, so the industry feed comes back empty.
        assertTrue(feed.getMCompanyList().isEmpty());
    }

    @Test
    public void companyJobsAreFilteredByTheJobChosenInTheMoreMenu() {
        AppTests.signIn("13800000103");
        CompanyInformationActivity page = companyPage(discover());
        View pages = page.findViewById(R.id.vpCompanyInformation);
        waitFor(() -> texts(pages).contains("Android开发工程师"));
        page.findViewById(R.id.tvCompanyInformationJobVideo).performClick();
        page.findViewById(R.id.topViewCompanyInformation).findViewById(R.id.tvRight).performClick();
        page.findViewById(R.id.tvCompanyInformationMoreMenuThreeJob).performClick();
        ShadowActivity.IntentForResult started = startedForResult(page);
        Activity filter = launch(classOf(started.intent), started.intent);
        // items() lays the filter list out, so rows below its current bounds can match.
        waitFor(() -> items(filter.findViewById(R.id.rvCompanyMoreNext)).contains("Java开发工程师"));
        click(filter.findViewById(R.id.rvCompanyMoreNext), "Java开发工程师");
        AppTests.returnResult(page, filter);
        // Jobs not matching the chosen filter leave the company page's lists.
        waitFor(() -> !texts(pages).contains("Android开发工程师"));
        assertTrue(texts(pages).contains("Java开发工程师"));
    }

    @Test
    public void discoverListsAnIndustrysCompaniesAndTheirFeedOpensACompanysJobs() {
        AppTests.signIn("13800000102");
        Activity discover = discover();
        List<String> grid = texts(discover.findViewById(R.id.rvYingyingSearchContent));
        assertTrue(grid.contains("云帆科技") && grid.contains("金桥证券"));

        YingyingSearchJobActivity feed = feed(discover);
        assertEquals(1, feed.getMCompanyList().size());
        assertEquals("上海云帆网络科技有限公司", feed.getMCompanyList().get(0).getCompanyName());
        RecyclerView items = feed.findViewById(R.id.rvYingyingSearchSearchJob);
        // Tapping the row's icon opens a popup listing that company's jobs.
        items.getChildAt(0).findViewById(R.id.ivYingyingRvInternshipJob).performClick();
        PopupWindow jobs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = jobs.getContentView().findViewById(R.id.rvYingyingRecommend);
        waitFor(() -> items(list).contains("Android开发工程师"));
        click(list, "Java开发工程师");
        Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent job = started[0];
        assertEquals(JobInformationActivity.class.getName(), job.getComponent().getClassName());
        // 102 must match the id the test server gives this job.
        assertEquals(102, job.getIntExtra("jobId", 0));
    }

    @Test
    public void choosingACityThroughTheProvinceListChangesTheFeedsCity() {
        MainActivity main = AppTests.launch(MainActivity.class);
        waitFor(() -> texts(main.findViewById(R.id.rvYingyingMain)).contains("上海云帆网络科技有限公司"));
        main.findViewById(R.id.tvYingyingMainCity).performClick();
        ShadowActivity.IntentForResult toCity = startedForResult(main);
        // Permissions and the location property are set before the city screen is built, so they
        // are in place when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("yingba.location.city", "上海");
        Activity city = launch(classOf(toCity.intent), toCity.intent);
        waitFor(() -> "上海".contentEquals(((TextView) city.findViewById(R.id.tvYingyingLocationCity)).getText()));
        waitFor(() -> items(city.findViewById(R.id.rvYingyingLocationCityAll)).contains("广东省"));
        click(city.findViewById(R.id.rvYingyingLocationCityAll), "广东省");
        ShadowActivity.IntentForResult toNext = startedForResult(city);
        Activity next = launch(classOf(toNext.intent), toNext.intent);
        waitFor(() -> texts(next.findViewById(R.id.rvYingyingLocationCityNext)).contains("广州"));
        click(next.findViewById(R.id.rvYingyingLocationCityNext), "广州");
        // Results go back innermost first, and the city screen finishes once a city comes back to
        // it.
        AppTests.returnResult(city, next);
        assertTrue(city.isFinishing());
        AppTests.returnResult(main, city);

        TextView shown = main.findViewById(R.id.tvYingyingMainCity);
        assertEquals("广州", shown.getText().toString());
        // Choosing 广州 moves the stored city id from 37 to 38.
        assertEquals(38, InfoData.INSTANCE.getCityLocalId());
        waitFor(() -> main.findViewById(R.id.llYingyingMainTips).isShown());
        // For the new city the feed shows its empty tips, and the company listed for the starting
        // city is gone.
        assertFalse(texts(main.findViewById(R.id.rvYingyingMain)).contains("上海云帆网络科技有限公司"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the intent's component. A missing class fails the test as an
            // assertion.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
