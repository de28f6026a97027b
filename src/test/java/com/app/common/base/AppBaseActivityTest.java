package com.app.common.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBaseActivityTest {
    public static class HookActivity extends AppBaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override public int bindLayout() { calls.add("bindLayout"); return android.R.layout.simple_list_item_1; }
        @Override public void initTop() { calls.add("initTop"); }
        /**
         * Records whether text1 exists, which shows the layout is set before initView.
         */
        @Override public void initView() { calls.add("initView:" + (findViewById(android.R.id.text1) != null)); }
        @Override public void initListener() { calls.add("initListener"); }
        @Override public void initData() { calls.add("initData"); }
        @Override public void initValue() { calls.add("initValue"); }
    }

    @Test
    public void hooksRunInOrderAfterTheLayoutIsSet() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // The order pins initData before initView; moving either call in AppBaseActivity fails
        // this test.
        assertEquals(Arrays.asList("bindLayout", "initTop", "initData", "initView:true", "initListener", "initValue"),
                activity.calls);
    }
}
