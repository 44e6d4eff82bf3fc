/*
 * Drives the story screen under Robolectric. Before each test, one story is saved through
 * DictumDao: it has a translation, two keywords, an editor note and one inline image. The row is
 * read back by a title search and passed as the KEY_DICTUM extra to a fully set-up
 * ActivityDictumDetail. The tests read the rendered views and tap the like button while a receiver
 * records the broadcasts. They also send error reports through the feedback dialog to the local
 * story server that TestSupport starts, then check the server's data file.
 */
package com.talretra.englishdictumstory;

import static android.os.Looper.getMainLooper;
import static com.talretra.englishdictumstory.StoryFeedTest.KEY_DICTUM;
import static com.talretra.englishdictumstory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talretra.englishdictumstory.activity.ActivityDictumDetail;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.data.DictumDao;
import com.talretra.englishdictumstory.database.Dictum;
import com.xiaotian.util.XiaoTianBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Like, text and error report on the story screen (ActivityDictumDetail). */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {
    private DictumDao dao;
    private ActivityDictumDetail activity;

    @Before
    public void openStory() throws Exception {
        // Must run before any tap in this class, because tap() only spaces out clicks within one
        // test.
        TestSupport.forgetLastClick();
        Dictum story = new Dictum();
        story.setDictumId("20991231000000001");
        story.setTitle("The Kind Stranger");
        story.setContent("A stranger carried her bag up the hill.");
        story.setContentCN("一个陌生人帮她把包提上了山。");
        // Keywords are a JSON array of one-entry objects mapping an English word to its gloss, so
        // this gives two keyword rows, the first rendered as "stranger 陌生人".
        story.setKeyWord("[{\"stranger\":\"陌生人\"},{\"hill\":\"小山\"}]");
        story.setEditorNote("Kindness costs nothing.");
        // Only the center image is set, which is why the test expects iv_center shown and iv_end
        // gone.
        story.setImageCenter("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        story.setDeleted(0);
        dao = new DictumDao(RuntimeEnvironment.getApplication());
        dao.saveDictums(Collections.singletonList(story));
        // The extra is the row read back from the database, not the object built above, so it
        // carries the database _id that the like broadcast later sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDictumDetail.class)
                .putExtra(KEY_DICTUM, dao.searchDictums("Kind Stranger", "_id", "ASC", 0, 1).get(0));
        // setup() takes the activity through create, start and resume, so the views are filled
        // before any test reads them.
        activity = Robolectric.buildActivity(ActivityDictumDetail.class, intent).setup().get();
    }

    private void tap(int id) {
        // Advances the looper clock a second before each click, so that consecutive taps are
        // spaced apart in the time the app's click guard compares.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, such as showing a dialog, before the
        // caller checks.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int likeIcon() {
        // Index 0 is the left compound drawable, where the like icon sits; the shadow tells which
        // drawable resource it was created from.
        return shadowOf(((TextView) activity.findViewById(R.id.tv_like)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void showsTextTranslationKeywordsImagesAndNote() {
        assertEquals("The Kind Stranger", text(R.id.tv_nav_title));
        assertEquals("A stranger carried her bag up the hill.", text(R.id.tv_content));
        assertEquals("一个陌生人帮她把包提上了山。", text(R.id.tv_content_cn));
        assertEquals("Kindness costs nothing.", text(R.id.tv_edit_note));
        ViewGroup keywords = activity.findViewById(R.id.llc_keyword);
        assertEquals(2, keywords.getChildCount());
        assertEquals("stranger 陌生人", ((TextView) keywords.getChildAt(0).findViewById(R.id.tv_keyword)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_center).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_end).getVisibility());
    }

    @Test
    public void likeAndUnlikeUpdateDatabaseIconAndBroadcast() {
        List<Intent> sent = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        };
        XiaoTianBroadcastManager broadcasts = XiaoTianBroadcastManager.getInstance(activity);
        // The receiver is registered on the same manager the app broadcasts through, filtered to
        // the like action only.
        broadcasts.registerReceiver(receiver, new IntentFilter("com.talretra.englishdictumstory.common.ACTION_DICTUM_LIKE"));
        try {
            assertEquals(R.drawable.ic_like_story, likeIcon());
            tap(R.id.tv_like);
            assertEquals(1, dao.countLiked());
            assertEquals(R.drawable.ic_like_story_sel, likeIcon());
            // A default of -2 matches neither a real id nor a 0/1 like flag, so a missing extra
            // fails the assert.
            assertEquals(activity.getDictum().getId().intValue(), sent.get(0).getIntExtra("_id", -2));
            assertEquals(1, sent.get(0).getIntExtra("like", -2));

            // A second tap on the same button toggles the like back off and sends a second
            // broadcast.
            tap(R.id.tv_like);
            assertEquals(0, dao.countLiked());
            assertEquals(R.drawable.ic_like_story, likeIcon());
            assertEquals(0, sent.get(1).getIntExtra("like", -2));
        } finally {
            // Unregistering in finally keeps a failed assert from leaving this receiver on the
            // shared manager for later tests.
            broadcasts.unregisterReceiver(receiver);
        }
    }

    @Test
    public void reportErrorSendsFeedbackAndRefusesEmptyText() throws Exception {
        // The last step of this test moves SERVER_URL away, so this resets it; the server itself
        // starts only once.
        TestSupport.start();
        // The report is expected to carry the story's dictumId under this label, so counting this
        // text in the data file tells how many reports were stored.
        String storyRef = "故事ID: 20991231000000001";

        tap(R.id.tv_feedback);
        // The same dialog object is reused for all three reports below, so each tap must show this
        // one again.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("   ");
        dialog.findViewById(R.id.tv_positive).performClick();
        assertFalse(dialog.isShowing());
        // Gives a background send about 300 ms to finish in case one wrongly started; when nothing
        // is sent there is no event to wait for.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // No toast at all, neither success nor failure.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.data().contains(storyRef));

        tap(R.id.tv_feedback);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("  The second keyword is wrong. ");
        dialog.findViewById(R.id.tv_positive).performClick();
        waitFor(() -> "反馈成功 我们将会尽快审查".equals(ShadowToast.getTextOfLatestToast()));
        String data = TestSupport.data();
        // The padded text is stored trimmed.
        assertTrue(data.contains("\"The second keyword is wrong.\""));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is
        // exactly the number of occurrences: one, meaning the blank report added nothing.
        assertEquals(1, data.split(storyRef, -1).length - 1);

        // nothing answers: the report is not called sent
        AppConfig.SERVER_URL = "http://127.0.0.1:9/";
        tap(R.id.tv_feedback);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Lost report");
        dialog.findViewById(R.id.tv_positive).performClick();
        waitFor(() -> "抱歉,提交失败请重试.".equals(ShadowToast.getTextOfLatestToast()));
        // Points the app back at the working server for any later test in this class loader.
        TestSupport.start();
    }
}
