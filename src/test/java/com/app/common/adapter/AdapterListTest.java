// Lists bound through the common library's adapters: rows and clicks, the load-more footer's states, delegate choice
package com.app.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.app.common.R;
import com.app.common.adapter.statu.RefreshStatuEnum;
import com.app.common.adapter.util.ItemViewDelegate;
import com.app.common.adapter.util.ViewHolder;
import com.app.common.adapter.wrapper.LoadMoreWrapper;
import com.app.common.widget.adapter.FooterView;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // 只测列表控件，不启动 App
public class AdapterListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The fixed 480x1600 measure and layout make rows without a window. All rows fit, so child
     * index equals adapter position.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);
        return recyclerView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commonAdapterShowsRowsAndReportsTheClickedPosition() {
        // An array lets the lambda write the result; -1 means no click arrived.
        int[] clicked = {-1};
        CommonAdapter<String> adapter = new CommonAdapter<>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("北京", "上海", "广州"),
                (holder, city, position, payloads) -> {
                    holder.setText(android.R.id.text1, city);
                    return Unit.INSTANCE;
                },
                (view, holder, position) -> {
                    clicked[0] = position;
                    return Unit.INSTANCE;
                });
        RecyclerView list = show(adapter);

        assertEquals(3, list.getChildCount());
        assertEquals("上海", text(list.getChildAt(1), android.R.id.text1));
        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
    }

    @Test
    public void footerFollowsTheLoadStatus() {
        LoadMoreWrapper<String> wrapper = new LoadMoreWrapper<>(new CommonAdapter<>(context,
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b"), (holder, t, position, payloads) -> Unit.INSTANCE));
        FooterView footer = new FooterView(context);
        wrapper.setLoadMoreView(footer);
        RecyclerView list = show(wrapper);
        // The footer adds one row after the two items.
        assertEquals(3, list.getChildCount());
        assertSame(footer, list.getChildAt(2));
        View progress = footer.findViewById(R.id.progressBar_footer);

        // 滑到底部开始加载更多：加载中，不能再次加载
        RefreshStatuEnum statu = RefreshStatuEnum.LOAD;
        footer.setStatu(statu);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("加载中...", text(footer, R.id.tv_foot_name));
        assertFalse(statu.isNoDoing());

        // 成功：页数可加一，还可以继续加载
        statu = RefreshStatuEnum.getStatuSuc(statu);
        assertTrue(statu.isLoad() && statu.isNoDoing() && statu.getHasMore());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // 空页：没有更多
        footer.setStatu(RefreshStatuEnum.LOAD_OVER_ALL);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("没有更多数据", text(footer, R.id.tv_foot_name));
        assertFalse(RefreshStatuEnum.LOAD_OVER_ALL.getHasMore());

        // 失败：显示加载失败，可重试
        statu = RefreshStatuEnum.getStatuFail(RefreshStatuEnum.LOAD);
        footer.setStatu(statu);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("加载失败", text(footer, R.id.tv_foot_name));
        assertTrue(statu.isNoDoing() && statu.getHasMore());
    }

    /** 以 # 开头的是标题行，用单行布局；其余用两行布局 */
    private static class Delegate implements ItemViewDelegate<String> {
        private final boolean title;

        Delegate(boolean title) {
            this.title = title;
        }

        @Override
        public int getItemViewLayoutId() {
            return title ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            // True when the item's "#" prefix matches this delegate's kind, so exactly one of the
            // two delegates claims each item.
            return item.startsWith("#") == title;
        }

        @Override
        public void convert(ViewHolder holder, String t, int position, List<?> payloads) {
            holder.setText(android.R.id.text1, title ? t.substring(1) : t);
        }
    }

    @Test
    public void multiItemTypeAdapterPicksTheDelegateThatClaimsTheItem() {
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(context, Arrays.asList("#热门城市", "北京", "上海"), null);
        // View types follow the order delegates are added: the non-title delegate gets 0 and the
        // title delegate gets 1. Swapping these lines breaks the type asserts below.
        adapter.addItemViewDelegate(new Delegate(false));
        adapter.addItemViewDelegate(new Delegate(true));
        RecyclerView list = show(adapter);

        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals("热门城市", text(list.getChildAt(0), android.R.id.text1));
        // The single-line layout has no text2, which shows the title delegate's layout was used.
        assertNull(list.getChildAt(0).findViewById(android.R.id.text2));
        assertEquals("北京", text(list.getChildAt(1), android.R.id.text1));
        assertNotNull(list.getChildAt(1).findViewById(android.R.id.text2));
    }
}
