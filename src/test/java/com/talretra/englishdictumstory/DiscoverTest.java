/*
 * Tests the Discover tab and the search screen against stories fetched with DictumStoryConnector
 * and saved with DictumDao before every test. The static helpers are package-visible. They open a
 * main-screen tab by clicking its button and dig the list adapter out of a PullRefreshRecycleView.
 * Lists fill off the main thread, so each check drains the main looper in a short loop or polls
 * with TestSupport.waitFor until the adapter holds rows.
 */
package com.talretra.englishdictumstory;

import static com.talretra.englishdictumstory.TestSupport.waitFor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talretra.englishdictumstory.activity.ActivityDictumSearch;
import com.talretra.englishdictumstory.activity.ActivityMain;
import com.talretra.englishdictumstory.activity.FragmentDiscover;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.data.DictumDao;
import com.talretra.englishdictumstory.data.DictumStoryConnector;
import com.talretra.englishdictumstory.database.Dictum;
import com.talretra.englishdictumstory.entity.HttpResult;
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView;
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The Discover tab and search, on stories saved from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts with the same 35 stories saved.
        seedStories(app);
    }

    /** Saves the stand-in's 35 stories as the story feed does; ads off, click guard reset. */
    static void seedStories(Application app) throws Exception {
        AppConfig.adEnabled = false; // the server stand-in's ad status: every network off
        // the click guard's last-click time is static; the clock restarts with each test
        TestSupport.forgetLastClick();
        TestSupport.start();
        // The query must yield exactly 35 stories; deSerialize turns the raw result list into
        // Dictum objects.
        HttpResult result = new DictumStoryConnector().queryDictumOperation(null, 0, 100);
        List<Dictum> stories = result.deSerialize(result.list, Dictum.class);
        assertEquals(35, stories.size());
        // saveDictums must report success, or the page counts below would not hold.
        assertTrue(new DictumDao(app).saveDictums(stories));
    }

    static PullRefreshAdapterRecycleView<?, ?> adapterOf(View root) {
        PullRefreshRecycleView pull = root.findViewById(R.id.pull_recycleView);
        // The adapter sits on the RecyclerView inside the pull view; the cast requires it to be a
        // PullRefreshAdapterRecycleView.
        return (PullRefreshAdapterRecycleView<?, ?>) pull.getPullListView().getAbsPullView().getAdapter();
    }

    /** Opens tab (0-3) of the main screen by its tab button and returns the tab's fragment view. */
    static View openTab(ActivityMain main, int tab, Class<? extends Fragment> type) {
        // The array maps a tab index to its button id, so an index outside 0-3 throws
        // ArrayIndexOutOfBoundsException. idle() lets the fragment change commit before the
        // fragments are searched.
        main.findViewById(new int[]{R.id.rl_tab_0, R.id.rl_tab_1, R.id.rl_tab_2, R.id.rl_tab_3}[tab]).performClick();
        shadowOf(getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // No fragment of that type means the tab never opened; the message names the class that
        // was looked for.
        throw new AssertionError(type.getName());
    }

    /**
     * Counts the items in the header's rv list as reported by its adapter.
     */
    private static int bannerCount(View header) {
        return ((RecyclerView) header.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    @Test
    public void discoverTabShowsFourCategoryListsWithHeadersAndOpensSearch() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View discover = openTab(main, 1, FragmentDiscover.class);
        // shown, the tab names its page 0, whose list reads the database again: let those reads land
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter)
                ((ViewPager) discover.findViewById(R.id.vp_discover)).getAdapter();
        // titles, headers and counts are indexed by page. 9 + 9 + 9 + 8 = 35, so each saved story
        // appears on exactly one page. Only the first two pages carry a header; null marks the
        // rest.
        String[] titles = {"寓言故事", "成语", "小故事", "神话传说"};
        String[] headers = {"热门故事", "推荐故事", null, null};
        int[] counts = {9, 9, 9, 8};
        assertEquals(4, pages.getCount());
        for (int page = 0; page < 4; page++) {
            assertEquals(titles[page], pages.getPageTitle(page));
            PullRefreshAdapterRecycleView<?, ?> adapter = adapterOf(pages.getItem(page).getView());
            // Each page loads its rows off the main thread; waitFor polls until some arrive.
            waitFor(() -> adapter.getDataCount() > 0);
            assertEquals(counts[page], adapter.getDataCount());
            // Every row must carry its page's title as its category.
            for (Object row : adapter.getListData()) assertEquals(titles[page], ((Dictum) row).getCategory());
            View header = adapter.getHeaderView();
            assertEquals(headers[page], header == null ? null
                    : ((TextView) header.findViewById(R.id.tv_tip)).getText().toString());
            // A header shows three items in its rv list.
            if (header != null) assertEquals(3, bannerCount(header));
        }

        // the header's refresh reads the database again
        View hot = adapterOf(pages.getItem(0).getView()).getHeaderView();
        // Removes one story by its key. The header refresh must then drop its list from three
        // items to two, showing that it queries the database again.
        assertTrue(new DictumDao(main).delete("20240101080000000"));
        hot.findViewById(R.id.ll_refresh).performClick();
        waitFor(() -> bannerCount(hot) == 2);

        // The search button must start ActivityDictumSearch.
        discover.findViewById(R.id.ib_search).performClick();
        assertEquals(ActivityDictumSearch.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoverPagesShowTheirListsAgainWhenTheMainScreenIsRecreated() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        openTab(controller.get(), 1, FragmentDiscover.class);
        controller.recreate(); // e.g. the screen turns
        ViewPager pager = openTab(controller.get(), 1, FragmentDiscover.class).findViewById(R.id.vp_discover);
        Set<String> shown = new HashSet<>();
        // After recreate, the pager's children must between them show all four categories, so
        // every page rebuilt its list.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullRefreshAdapterRecycleView<?, ?> adapter = adapterOf(pager.getChildAt(i));
            waitFor(() -> adapter.getDataCount() > 0);
            shown.add(((Dictum) adapter.getListData().get(0)).getCategory());
        }
        assertEquals(new HashSet<>(Arrays.asList("寓言故事", "成语", "小故事", "神话传说")), shown);
    }

    @Test
    public void searchWaitsForTypingToPauseThenPagesAndCancels() throws Exception {
        ActivityDictumSearch search = Robolectric.buildActivity(ActivityDictumSearch.class).setup().get();
        PullRefreshAdapterRecycleView<?, ?> adapter = adapterOf(search.getWindow().getDecorView());
        EditText key = search.findViewById(R.id.et_nav_key);
        // The second edit comes 400 ms after the first, too soon for a search, and restarts the
        // wait.
        key.setText("wa");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        key.setText("was");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The real sleep gives any search already started on a worker thread time to deliver, so
        // the zero count below means none started.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, adapter.getDataCount()); // 500 ms after the last key: nothing searched yet
        // Another 100 ms brings the quiet time to 600 ms, past the pause the search waits for; its
        // first page must hold at least ten results.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> adapter.getDataCount() >= 10);
        assertEquals("Carving the Boat to Find the Sword", ((Dictum) adapter.getListData().get(0)).getTitle());

        // scrolling to the end of the first page loads the second (12 stories hold "was")
        RecyclerView rv = ((PullRefreshRecycleView) search.findViewById(R.id.pull_recycleView))
                .getPullListView().getAbsPullView();
        rv.scrollToPosition(9);
        // Reaching row 9 loads the next page; 12 is the total number of matches.
        waitFor(() -> adapter.getDataCount() == 12);

        search.findViewById(R.id.tv_nav_cancel).performClick();
        // Cancel finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void emptyOrBlankSearchTextShowsNothing() throws Exception {
        ActivityDictumSearch search = Robolectric.buildActivity(ActivityDictumSearch.class).setup().get();
        PullRefreshAdapterRecycleView<?, ?> adapter = adapterOf(search.getWindow().getDecorView());
        PullRefreshRecycleView pull = search.findViewById(R.id.pull_recycleView);
        EditText key = search.findViewById(R.id.et_nav_key);
        key.setText("fox");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // fox matches exactly one saved story, so the list holds a row before the blank text is
        // entered.
        waitFor(() -> adapter.getDataCount() == 1);
        // Text made only of spaces clears the list. The loading view stays visible with its empty
        // hint, and the hint is compared exactly as it stands.
        key.setText("   ");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, adapter.getDataCount());
        assertEquals(View.VISIBLE, pull.getLoadingView().getVisibility());
        assertEquals("无数据 重新输入关键字吧~", pull.getLoadingView().getEmptyHint().getText().toString());
    }
}
