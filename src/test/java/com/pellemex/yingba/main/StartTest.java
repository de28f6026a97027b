package com.pellemex.yingba.main;

import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RadioButton;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.job.MainJobFragment;
import com.pellemex.yingba.login.activity.LoginActivity;
import com.pellemex.yingba.main.activity.GuideActivity;
import com.pellemex.yingba.main.activity.SplashActivity;
import com.pellemex.yingba.yingying.MainYingyingFragment;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start chain: splash, the guide on the first start only, the main screen and its login gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppTests.startApp();
    }

    private Activity fromSplash() {
        // The splash screen forwards to either the guide or the main screen; next returns
        // whichever it started.
        return next(AppTests.launch(SplashActivity.class));
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheJobsTabHoldsTheServersHotJobs() {
        Activity guide = fromSplash();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.btnGuideStart).performClick();
        assertTrue(next(guide) instanceof MainActivity);

        // A second start in the same test goes straight to the main screen, without the guide.
        Activity later = fromSplash();
        assertTrue(later instanceof MainActivity);
        later.findViewById(R.id.rbtnMainJob).performClick();
        waitFor(() -> AppTests.texts(later.findViewById(R.id.frameLayout)).contains("Android开发工程师"));
    }

    @Test
    public void tabsBehindTheLoginGateOpenTheLoginRouteAndShowTheAskedTabAfterSigningIn() {
        MainActivity main = AppTests.launch(MainActivity.class);
        ShadowActivity.IntentForResult[] started = {null};
        for (int tab : new int[]{R.id.rbtnMainResume, R.id.rbtnMainNews, R.id.rbtnMainMy}) {
            main.findViewById(tab).performClick();
            waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
            assertEquals(LoginActivity.class.getName(), started[0].intent.getComponent().getClassName());
            assertEquals(104, started[0].requestCode);
            // Each refused tab leaves the first tab checked, so after the loop the gate holds the
            // intent for the last tab, rbtnMainMy.
            assertTrue(((RadioButton) main.findViewById(R.id.rbtnMainYy)).isChecked());
        }
        AppTests.signIn("13800000701");
        // Signing in and then returning RESULT_OK to the gate switches the main screen to the tab
        // that asked.
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        AppTests.settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rbtnMainMy)).isChecked());
        // The fragment tagged "4" belongs to the tab asked last.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("4").isVisible());
    }

    @Test
    public void aRecreatedMainScreenShowsItsRestoredTabs() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rbtnMainJob).performClick();
        jobsLoaded(main.get());
        // Recreating must reuse the restored tab fragments instead of adding a second copy of
        // each.
        main.recreate();
        jobsLoaded(main.get());
        List<Fragment> tabs = main.get().getSupportFragmentManager().getFragments();
        assertEquals(1, tabs.stream().filter(f -> f instanceof MainJobFragment).count());
        assertEquals(1, tabs.stream().filter(f -> f instanceof MainYingyingFragment).count());
        // The fragment tagged "1" is the jobs tab chosen before recreating.
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    /** Waits for the jobs tab's hot jobs and banner (its refresh spinner stops after both). */
    private static void jobsLoaded(MainActivity main) {
        waitFor(() -> AppTests.texts(main.findViewById(R.id.frameLayout)).contains("Android开发工程师")
                && !((SwipeRefreshLayout) main.findViewById(R.id.srlJob)).isRefreshing());
    }
}
