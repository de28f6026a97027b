package com.app.common.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBaseFragmentTest {
    public static class LazyFragment extends AppBaseFragment {
        int loads;
        int clears;

        @Override public int bindLayout() { return android.R.layout.simple_list_item_1; }
        @Override public void onLazyLoad() { loads++; }
        @Override public void onLazyClear() { clears++; }
    }

    private LazyFragment add(LazyFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when add returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void loadsOnlyOnceVisibleAndPrepared() {
        LazyFragment fragment = new LazyFragment();
        // Set before the fragment is added, so it is hidden from the start.
        fragment.setUserVisibleHint(false);
        add(fragment);
        // Prepared but not visible: no load.
        assertEquals(0, fragment.loads);

        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
        // Hiding after a load calls onLazyClear once.
        fragment.setUserVisibleHint(false);
        assertEquals(1, fragment.clears);
    }

    @Test
    public void visibleBeforeItsViewLoadsWhenPrepared() {
        LazyFragment fragment = new LazyFragment();
        fragment.setUserVisibleHint(true);
        // Visible but without a view yet: the load waits until add creates it.
        assertEquals(0, fragment.loads);
        add(fragment);
        assertEquals(1, fragment.loads);
    }
}
