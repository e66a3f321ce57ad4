/*
 * Drives the library's pull-to-refresh widgets in a bare FragmentActivity and records each refresh
 * callback in one shared list. A horizontal PullToRefreshViewPager in mode both refreshes on a
 * rightward pull at its first page and on a leftward pull at its last. It holds the loading offset
 * until onRefreshComplete. The list and expandable list fragments, as created, refresh only on a
 * pull from the start edge.
 */
package com.zalvolio.pulltorefresh;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.pulltorefresh.listfragment.PullToRefreshExpandableListFragment;
import com.zalvolio.pulltorefresh.listfragment.PullToRefreshListFragment;
import com.zalvolio.pulltorefresh.viewpager.PullToRefreshViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A pull gesture on each pull-to-refresh widget starts its refresh, from the edges its mode allows. */
public class PullToRefreshTest extends AppTestBase {
    /**
     * Labels in the order the listeners fired; each test asserts on the whole sequence, so any
     * extra refresh fails it.
     */
    private final List<String> refreshes = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void viewPagerPullsFromBothEnds() {
        // ptrMode is given through an attribute set, as layout XML would give it, because both
        // directions are needed here.
        PullToRefreshViewPager ptr = new PullToRefreshViewPager(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.ptrMode, "both").build());
        // Two pages, so page 0 is the start edge and page 1 the end; instantiateItem adds each
        // page and returns it as its key, which isViewFromObject matches by identity.
        ptr.getRefreshableView().setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                container.addView(page);
                return page;
            }
        });
        // OnRefreshListener2 splits the callbacks by edge, so the list records which end was
        // pulled.
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.support.v4.view.ViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.support.v4.view.ViewPager> v) {
                refreshes.add("start");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.support.v4.view.ViewPager> v) {
                refreshes.add("end");
            }
        });
        activity.setContentView(ptr);
        // settle lets layout run so the pager has a size before it is pulled.
        driver.settle();

        driver.pull(ptr, "right");
        assertEquals(Collections.singletonList("start"), refreshes);
        int loadingSize = activity.getResources().getDimensionPixelSize(R.dimen.ptr_loading_size);
        // While refreshing, the header stays in view: a pull from the start leaves scrollX at
        // minus the loading size, and a pull from the end leaves it at plus that size.
        assertEquals(-loadingSize, ptr.getScrollX());
        ptr.onRefreshComplete();
        // Completing the refresh brings the offset back to 0.
        assertEquals(0, ptr.getScrollX());

        // Moving to the last page without animation puts the pager at its end edge, so a left pull
        // counts as a pull from the end.
        ptr.getRefreshableView().setCurrentItem(1, false);
        driver.pull(ptr, "left");
        assertEquals(Arrays.asList("start", "end"), refreshes);
        assertEquals(loadingSize, ptr.getScrollX());
    }

    @Test
    public void listFragmentsRefreshOnPullFromStartOnly() {
        PullToRefreshListFragment list = new PullToRefreshListFragment();
        PullToRefreshExpandableListFragment expandable = new PullToRefreshExpandableListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.getPullToRefreshListView().setOnRefreshListener(v -> refreshes.add("list"));
        driver.settle();
        // The up pull must add nothing in this mode; only the down pull records one entry.
        driver.pull(list.getPullToRefreshListView(), "up");
        driver.pull(list.getPullToRefreshListView(), "down");
        assertEquals(Collections.singletonList("list"), refreshes);

        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, expandable).commitNow();
        List<Map<String, String>> groups = Collections.singletonList(Collections.singletonMap("name", "g"));
        // The adapter goes on the inner expandable view: one group named g, whose single child
        // reuses the same map.
        expandable.getPullToRefreshListView().getRefreshableView().setAdapter(new SimpleExpandableListAdapter(activity,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                Collections.singletonList(groups), android.R.layout.simple_list_item_1, new String[]{"name"},
                new int[]{android.R.id.text1}));
        expandable.setListShown(true);
        expandable.getPullToRefreshListView().setOnRefreshListener(v -> refreshes.add("expandable"));
        driver.settle();
        driver.pull(expandable.getPullToRefreshListView(), "down");
        // The earlier list entry stays, so the sequence shows each fragment refreshed once.
        assertEquals(Arrays.asList("list", "expandable"), refreshes);
    }
}
