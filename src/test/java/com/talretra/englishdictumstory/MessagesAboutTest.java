/*
 * Covers the Messages and About tabs of ActivityMain and the liked and shared story lists that
 * ActivityDictumListMine shows. Every test starts from the stories seeded by
 * DiscoverTest.seedStories, and likeOneShareTwo marks stories through DictumDao the same way the
 * story cards do. The About counts and lists therefore reflect exactly those marks. click opens a
 * target from a tab and returns the intent it started; it reads main, so each test must assign
 * main before calling it.
 */
package com.talretra.englishdictumstory;

import static android.os.Looper.getMainLooper;
import static com.talretra.englishdictumstory.DiscoverTest.adapterOf;
import static com.talretra.englishdictumstory.DiscoverTest.openTab;
import static com.talretra.englishdictumstory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talretra.englishdictumstory.activity.ActivityDictumListMine;
import com.talretra.englishdictumstory.activity.ActivityDictumMessage;
import com.talretra.englishdictumstory.activity.ActivityMain;
import com.talretra.englishdictumstory.activity.ActivityWeChatCode;
import com.talretra.englishdictumstory.activity.FragmentAbout;
import com.talretra.englishdictumstory.activity.FragmentMessage;
import com.talretra.englishdictumstory.activity.HtmlActivity;
import com.talretra.englishdictumstory.data.DictumDao;
import com.talretra.englishdictumstory.database.Dictum;
import com.talretra.englishdictumstory.database.DictumMessage;
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView;
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The Messages tab, the About tab and the liked / shared lists. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAboutTest {
    /**
     * Robolectric gives each test a fresh application, so the DAO's database starts from the seed
     * every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DictumDao dao = new DictumDao(app);
    private ActivityMain main;

    @Before
    public void seedStories() throws Exception {
        DiscoverTest.seedStories(app);
    }

    private Intent click(View root, int id) {
        // Advancing 600 ms before every click lets several clicks in one test each pass the guard;
        // the returned intent is null if the click started nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600)); // past the fast-click guard
        root.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Marks the oldest story liked and the next two shared, as the story cards do. */
    private List<Dictum> likeOneShareTwo() {
        // Ascending by dictum_id from offset 0 gives the three oldest stories, so the seed must
        // hold at least three.
        List<Dictum> oldest = dao.queryDictums(null, null, "dictum_id", "ASC", 0, 3);
        // Liked and shared flags are set by row id (getId), not by dictum id.
        dao.updateLiked(oldest.get(0).getId(), 1);
        dao.markShared(oldest.get(1).getId());
        dao.markShared(oldest.get(2).getId());
        return oldest;
    }

    @Test
    public void messagesTabListsTheWelcomeMessageAndOpensIt() throws Exception {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View tab = openTab(main, 2, FragmentMessage.class);
        PullRefreshAdapterRecycleView<?, ?> adapter = adapterOf(tab);
        // The list loads asynchronously; a fresh install holds exactly one welcome message.
        waitFor(() -> adapter.getDataCount() == 1);
        assertEquals("服务信息", ((DictumMessage) adapter.getListData().get(0)).getTitle());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); // a layout pass for the rows
        RecyclerView rv = ((PullRefreshRecycleView) tab.findViewById(R.id.pull_recycleView)).getPullListView().getAbsPullView();
        // findViewHolderForAdapterPosition returns null until a layout pass has placed the row,
        // which is why the looper was advanced first.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("欢迎使用英语故事App", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDictumMessage.class.getName(), open.getComponent().getClassName());

        ActivityDictumMessage screen = Robolectric.buildActivity(ActivityDictumMessage.class, open).setup().get();
        // The message screen takes its toolbar title from the message passed in the intent.
        assertEquals("服务信息", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());

        // a refresh with rows shown finds nothing new
        ((PullRefreshRecycleView) tab.findViewById(R.id.pull_recycleView)).refresh();
        // When a refresh finds nothing new, the list shows a toast and keeps the rows it has; it
        // does not clear them.
        waitFor(() -> "暂无新消息哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, adapter.getDataCount());
    }

    @Test
    public void aboutTabShowsCountsAndVersionsAndOpensItsScreens() throws Exception {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // marked after the tab was built: it shows the counts of when it is shown
        likeOneShareTwo();
        // Page 3 is the About fragment; openTab also checks that the fragment shown is of that
        // class.
        View about = openTab(main, 3, FragmentAbout.class);
        assertEquals("1", ((TextView) about.findViewById(R.id.tv_like)).getText().toString());
        assertEquals("2", ((TextView) about.findViewById(R.id.tv_share)).getText().toString());
        assertEquals("数据: v3", ((TextView) about.findViewById(R.id.tv_db_version)).getText().toString());
        // The data date is shown as yyyy-MM-dd after its label.
        assertTrue(((TextView) about.findViewById(R.id.tv_db_date)).getText().toString().matches("更新: \\d{4}-\\d\\d-\\d\\d"));
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().matches("App版本: v.+"));

        Intent share = click(about, R.id.iv_share);
        // The share is wrapped in a chooser; the real send intent travels in its EXTRA_INTENT
        // extra.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("读故事学英语"));

        // rate: a web page without a market app, the market page with one
        String pkg = app.getPackageName();
        // With no app resolving a market: intent, the rate button falls back to the web store page
        // for this package.
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, click(about, R.id.cv_support).getDataString());
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "market.app";
        market.activityInfo.name = "market.app.Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy")), market);
        assertEquals("market://details?id=" + pkg, click(about, R.id.cv_support).getDataString());

        Intent code = click(about, R.id.cv_code);
        assertEquals(ActivityWeChatCode.class.getName(), code.getComponent().getClassName());
        // Built only to check that the code screen sets up from this intent without throwing.
        Robolectric.buildActivity(ActivityWeChatCode.class, code).setup();

        Intent privacy = click(about, R.id.cv_private);
        assertEquals(HtmlActivity.class.getName(), privacy.getComponent().getClassName());
        // HtmlActivity is told which asset page to load by the assetFileName extra.
        assertEquals("privacy.html", privacy.getStringExtra("assetFileName"));
        assertEquals("network.html", click(about, R.id.cv_service).getStringExtra("assetFileName"));
        // The liked list is type 0 and the shared list type 1; the default -1 would expose a
        // missing extra.
        assertEquals(0, click(about, R.id.cv_like).getIntExtra("type", -1));
        assertEquals(1, click(about, R.id.cv_share).getIntExtra("type", -1));
    }

    /**
     * Passing null leaves the type extra out, so the screen's default can be checked; every call
     * also checks the toolbar title.
     */
    private ActivityDictumListMine openMine(Integer type, String title) {
        Intent intent = new Intent(app, ActivityDictumListMine.class);
        if (type != null) intent.putExtra("type", type);
        ActivityDictumListMine mine = Robolectric.buildActivity(ActivityDictumListMine.class, intent).setup().get();
        assertEquals(title, ((Toolbar) mine.findViewById(R.id.toolbar)).getTitle().toString());
        return mine;
    }

    @Test
    public void likedAndSharedListsShowTheMarkedStories() throws Exception {
        // no type: the liked list, with its hint while nothing is liked
        PullRefreshRecycleView empty = openMine(null, "喜欢的故事").findViewById(R.id.pull_recycleView);
        // The empty hint appears only once the empty load has finished, so the test waits for it.
        waitFor(() -> empty.getLoadingView().getEmptyHint().isShown());
        assertEquals("还无数据哦 请先去阅读故事吧~", empty.getLoadingView().getEmptyHint().getText().toString());

        List<Dictum> marked = likeOneShareTwo();
        PullRefreshAdapterRecycleView<?, ?> liked = adapterOf(openMine(0, "喜欢的故事").getWindow().getDecorView());
        waitFor(() -> liked.getDataCount() == 1);
        // The liked list holds the oldest story, which is the only one marked.
        assertEquals(marked.get(0).getDictumId(), ((Dictum) liked.getListData().get(0)).getDictumId());
        PullRefreshAdapterRecycleView<?, ?> shared = adapterOf(openMine(1, "分享的故事").getWindow().getDecorView());
        waitFor(() -> shared.getDataCount() == 2);
        // The shared list comes in the reverse of marking order: the third oldest story before the
        // second.
        assertEquals(marked.get(2).getDictumId(), ((Dictum) shared.getListData().get(0)).getDictumId());
        assertEquals(marked.get(1).getDictumId(), ((Dictum) shared.getListData().get(1)).getDictumId());
    }
}
