/*
 * Exercises the main screen's story feed against the local story server. Setup starts the server,
 * sets up ActivityMain, finds FragmentStory's pull-to-refresh list and its DictumAdapter, and
 * waits until the first page arrives from real background threads. The tests cover paging,
 * pull-to-refresh, ordering by id, and what DictumDao stores. They also cover opening and sharing
 * stories, likes made on the story screen reaching cards built earlier in both the feed and
 * Discover, and the banner pager with its auto-scrolling indicator. Ad slots share the list with
 * stories and have no dictumId, so counts and ids go through stories() rather than the raw list
 * data.
 */
package com.talretra.englishdictumstory;

import static android.os.Looper.getMainLooper;
import static com.talretra.englishdictumstory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talretra.englishdictumstory.activity.ActivityDictumDetail;
import com.talretra.englishdictumstory.activity.ActivityMain;
import com.talretra.englishdictumstory.activity.FragmentDiscover;
import com.talretra.englishdictumstory.activity.FragmentStory;
import com.talretra.englishdictumstory.banner.BannerPagerAdapter;
import com.talretra.englishdictumstory.banner.DictumViewHolder;
import com.talretra.englishdictumstory.data.DictumDao;
import com.talretra.englishdictumstory.database.Dictum;
import com.talretra.englishdictumstory.view.BannerCirclePageIndicator;
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView;
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The story feed and sharing from a card (FragmentStory, tab 1 of ActivityMain) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoryFeedTest {
    /**
     * The Intent extra key under which a Dictum reaches the story screen; StoryDetailTest imports
     * it as well, and it must equal the key the app writes.
     */
    static final String KEY_DICTUM = "com.talretra.englishdictumstory.common.KEY_DICTUM";

    private ActivityMain activity;
    private PullRefreshRecycleView pullView;
    private RecyclerView list;
    /**
     * Cast to DictumAdapter so the tests can read its rows, its item count and its banner header.
     */
    private FragmentStory.DictumAdapter adapter;
    private DictumDao dao;

    @Before
    public void openFeed() throws Exception {
        TestSupport.start();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only FragmentStory's view holds the feed; if no such fragment is attached, pullView
            // stays null and setup fails on the next line.
            if (f instanceof FragmentStory) pullView = f.getView().findViewById(R.id.pull_recycleView);
        }
        // The pull view wraps a RecyclerView, which the tests scroll and query for view holders
        // directly.
        list = pullView.getPullListView().getAbsPullView();
        adapter = (FragmentStory.DictumAdapter) list.getAdapter();
        dao = new DictumDao(activity);
        // Loading runs on background threads, so setup polls the looper until the first page is
        // in.
        waitFor(() -> adapter.getDataCount() > 0);
    }

    /** Story ids shown, ad slots left out. */
    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        for (Dictum d : stories(adapter)) ids.add(d.getDictumId());
        return ids;
    }

    private int stored() {
        // Counts every stored row with no filter, capped at 1000.
        return dao.queryDictums(null, null, "_id", "ASC", 0, 1000).size();
    }

    /** A list's stories, ad slots left out. */
    private static List<Dictum> stories(PullRefreshAdapterRecycleView<?, ?> list) {
        List<Dictum> rows = new ArrayList<>();
        // A row counts as a story only if it has a dictumId; ad slots are Dictum rows without one.
        // Every row is cast to Dictum, so the list must hold nothing else.
        for (Object row : list.getListData()) if (((Dictum) row).getDictumId() != null) rows.add((Dictum) row);
        return rows;
    }

    /** Adapter position of the first story card laid out. */
    private int firstCard() {
        // Up to 100 rounds of 20 ms looper time, about two seconds, because RecyclerView lays out
        // cards only as the looper runs. Position 0 may be the banner header or an ad, hence the
        // search for the first DictumViewHolder.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int p = 0; p < adapter.getItemCount(); p++) {
                if (list.findViewHolderForAdapterPosition(p) instanceof DictumViewHolder) return p;
            }
        }
        throw new AssertionError("no story card laid out");
    }

    private Dictum storyAt(int position) {
        // Adapter positions include the banner header when there is one, but item data does not:
        // with a header, card position 3 is data index 2.
        return adapter.getItemData(position - (adapter.getHeaderView() != null ? 1 : 0));
    }

    @Test
    public void feedLoadsMoreRefreshesAndOpensStories() throws Exception {
        // first load: the newest 10 stories, stored; none of them is featured, so no banner yet
        assertEquals(10, shown().size());
        // The first card holds the largest id, since the feed runs newest first.
        assertEquals("20240204080000000", shown().get(0));
        assertEquals(10, stored());
        // No story on page one is featured, so no header has been added yet.
        assertNull(adapter.getHeaderView());

        // scrolling to the end loads the next 10 older stories
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the last position triggers load-more; the next 10 are appended, so index 10
        // below is the first story of page two.
        waitFor(() -> shown().size() == 20);
        assertEquals("20240125080000000", shown().get(10));
        assertEquals(20, stored());

        // pull-to-refresh: nothing newer, page 1 again with each story once, and the banner of featured stories
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        // The refresh replaces the first row's object, so reference inequality tells when page one
        // has come back, even though its ids are the same.
        Object before = adapter.getListData().get(0);
        pullView.refresh();
        waitFor(() -> adapter.getListData().get(0) != before);
        // The toast says nothing newer was found.
        assertEquals("暂无新数据 稍后再来吧~", ShadowToast.getTextOfLatestToast());
        assertEquals("20240204080000000", shown().get(0));
        // Ten distinct ids and ten rows: the refresh replaced the 20 shown rows with page one
        // instead of appending to them.
        assertEquals(10, new HashSet<>(shown()).size());
        assertEquals(10, shown().size());
        // Still 20 stored, so refreshed rows updated the existing ones rather than adding copies.
        assertEquals(20, stored());

        // a card opens its story, a banner page a featured one
        int p = firstCard();
        list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.card_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDictumDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(storyAt(p).getDictumId(), ((Dictum) started.getSerializableExtra(KEY_DICTUM)).getDictumId());
        // The refresh added the header, a ViewPager of featured stories.
        ViewPager pager = adapter.getHeaderView().findViewById(R.id.viewPager);
        // the banner page as the pager makes it (a header scrolled off screen has none laid out)
        View page = pager.getChildCount() > 0 ? pager.getChildAt(0) : (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();
        Dictum featured = (Dictum) shadowOf(activity).getNextStartedActivity().getSerializableExtra(KEY_DICTUM);
        // The banner opens a story whose ad flag is 1, which is what marks it as featured.
        assertEquals(Integer.valueOf(1), featured.getAd());
    }

    @Test
    public void pullDownThenScrollReachesEveryOlderStory() throws Exception {
        // Three newer stories are inserted right after the opening bracket of the file's stories
        // array. In the replacement, "$0" writes the matched "stories": [ back, and each added
        // object ends with a comma, so the array stays valid JSON.
        String before = TestSupport.data();
        StringBuilder newer = new StringBuilder("$0");
        // Each round builds a story whose id sorts above every story already on the server; the
        // last one built sorts highest and is expected at the top.
        for (int day = 5; day <= 7; day++) {
            newer.append("{\"dictumId\":\"2024020").append(day).append("080000000\",\"operationId\":\"2024020").append(day)
                    .append("080000000\",\"title\":\"New ").append(day).append("\",\"contentCN\":\"新\",\"type\":0,\"ad\":0,\"deleted\":0},");
        }
        Files.write(TestSupport.dataFile, before.replaceFirst("\"stories\"\\s*:\\s*\\[", newer.toString()).getBytes("UTF-8"));
        try {
            // the pull-down brings the 3 newer stories on top
            pullView.refresh();
            // The pull-down brings in the 3 new stories, with the largest id first.
            waitFor(() -> shown().get(0).equals("20240207080000000"));
            // scrolling down reaches every older story on the server, each once, newest first
            while (shown().size() < 38) {
                int count = shown().size();
                list.scrollToPosition(adapter.getItemCount() - 1);
                waitFor(() -> shown().size() > count);
            }
            List<String> ids = new ArrayList<>(shown());
            // Comparing against a reverse-sorted copy proves the feed is in descending id order;
            // 38 distinct ids prove nothing was shown twice.
            ids.sort(Collections.reverseOrder());
            assertEquals(ids, shown());
            assertEquals(38, new HashSet<>(shown()).size());
            assertEquals("20240101080000000", ids.get(37));
        } finally {
            // Restores the original data file so other tests see the server's usual stories.
            Files.write(TestSupport.dataFile, before.getBytes("UTF-8"));
        }
    }

    @Test
    public void discoverListsAndStoryScreenLikesReachTheTabsBuiltAtStart() throws Exception {
        int p = firstCard();
        Dictum story = storyAt(p);
        // a story stored after the Discover lists were built shows when its page is shown
        Dictum later = new Dictum();
        // Stored straight into the database after the Discover pages were built, in the tapped
        // story's category, with an id larger than any other, so it should head that category's
        // list.
        later.setDictumId("20240301080000000");
        later.setCategory(story.getCategory());
        later.setDeleted(0);
        dao.saveDictums(Collections.singletonList(later));
        View discover = DiscoverTest.openTab(activity, 1, FragmentDiscover.class);
        ViewPager pages = discover.findViewById(R.id.vp_discover);
        // The page index is the category's place in this list, which must follow the Discover
        // pager's page order.
        int page = Arrays.asList("寓言故事", "成语", "小故事", "神话传说").indexOf(story.getCategory());
        pages.setCurrentItem(page, false);
        PullRefreshAdapterRecycleView<?, ?> category = DiscoverTest.adapterOf(
                ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(page).getView());
        // Passes only once the category list, re-read when its page is shown, starts with the
        // story stored above.
        waitFor(() -> !stories(category).isEmpty() && later.getDictumId().equals(stories(category).get(0).getDictumId()));

        // a like on the story screen shows on the story's cards in the feed and in Discover
        list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.card_view).performClick();
        // Builds the story screen from the Intent the card click started, as the system would.
        ActivityDictumDetail detail = Robolectric.buildActivity(ActivityDictumDetail.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The card click above was recorded by the click guard; without this reset, the like click
        // right after it could be rejected as too fast.
        TestSupport.forgetLastClick();
        detail.findViewById(R.id.tv_like).performClick();
        detail.finish();
        // The row objects in the feed and in Discover, both built before the like, now carry liked
        // = 1.
        assertEquals(Integer.valueOf(1), storyAt(p).getLiked());
        assertTrue(stories(category).stream().anyMatch(row -> story.getId().equals(row.getId()) && Integer.valueOf(1).equals(row.getLiked())));
        // The like left the feed's layout alone, so the holder at p is still this story's card and
        // shows the selected icon.
        assertEquals(p, firstCard());
        TextView like = list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tv_like);
        assertEquals(R.drawable.ic_like_story_sel, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void shareFromCardOpensShareSheetAndMarksShared() {
        int p = firstCard();
        Dictum story = storyAt(p);
        list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tv_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser that wraps a SEND intent; its text starts with the
        // bracketed title and contains the Chinese text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("[" + story.getTitle() + "]") && text.contains(story.getContentCN()));
        // Exactly one stored row is marked shared, and it is this story.
        assertEquals(1, dao.countShared());
        assertEquals(story.getDictumId(), dao.queryDictums("shared=?", new String[]{"1"}, "_id", "ASC", 0, 10).get(0).getDictumId());
    }

    @Test
    public void bannerPagerWithoutStoriesAndIndicatorMadeInCode() {
        // no stories: the pager on screen makes no page
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewPager empty = new ViewPager(activity);
        content.addView(empty, new ViewGroup.LayoutParams(100, 100));
        // The adapter is given the pager to attach itself to; the test keeps no reference to it.
        new BannerPagerAdapter(activity, empty, Collections.emptyList());
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // Measuring at exactly 100 by 100 while attached is when a pager would create its pages.
        empty.measure(exactly, exactly);
        assertEquals(0, empty.getChildCount());

        // an indicator made in code: auto-scroll asked before it has a pager, dots in colour
        BannerCirclePageIndicator indicator = new BannerCirclePageIndicator(activity);
        // Auto-scroll is requested before any pager is set, so the indicator must remember the
        // request and start later.
        indicator.setAutoScroll(true);
        List<Integer> dots = new ArrayList<>();
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getColor());
            }
        });
        // Three dots are drawn even with no pager. None has colour 0, which is fully transparent,
        // and the first two differ, so the current dot stands out.
        assertEquals(3, dots.size());
        assertTrue(dots.toString(), !dots.contains(0) && !dots.get(0).equals(dots.get(1)));

        // it turns the pages while on screen, and stops when taken off
        ViewPager pager = new ViewPager(activity);
        // Two empty stories give the pager two pages to turn through.
        new BannerPagerAdapter(activity, pager, Arrays.asList(new Dictum(), new Dictum()));
        indicator.setViewPager(pager);
        content.addView(indicator, new ViewGroup.LayoutParams(30, 10));
        int first = pager.getCurrentItem();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After 3.5 s of looper time on screen, the pager has advanced by exactly one page.
        assertEquals(first + 1, pager.getCurrentItem());
        content.removeView(indicator);
        // Once the indicator is off screen, its timer stops: ten more seconds leave the page where
        // it was.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(first + 1, pager.getCurrentItem());
    }
}
