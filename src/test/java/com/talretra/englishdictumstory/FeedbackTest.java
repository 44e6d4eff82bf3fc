/*
 * Drives the feedback flow under Robolectric: the kind screen starts the form for a result, the
 * form posts to the test server that TestSupport.start sets up, and the stored entry is read back
 * through TestSupport.data. viewWithText finds buttons by their visible text. storedFeedback
 * matches the stored entry on its suggest field, so the first test makes its content unique with
 * System.nanoTime. failedSendKeepsTheForm changes the static AppConfig.SERVER_URL, which every
 * test shares, and restores it in finally so that later tests reach the server again.
 */
package com.talretra.englishdictumstory;

import static com.talretra.englishdictumstory.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talretra.englishdictumstory.activity.ActivityFeedback;
import com.talretra.englishdictumstory.activity.ActivityFeedbackCommit;
import com.talretra.englishdictumstory.common.AppConfig;
import com.xiaotian.util.UtilDateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Feedback kind → form → app/feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void kindThenFormSendsFeedbackAndFinishesWithOk() throws Exception {
        TestSupport.start();
        // setup() runs the kind screen through create, start and resume, so its rows exist and can
        // be clicked.
        ActivityFeedback kinds = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        viewWithText(kinds, "功能建议").performClick();
        // The click must use startActivityForResult; request code 1 is the code that the later
        // receiveResult answers.
        ShadowActivity.IntentForResult next = shadowOf(kinds).getNextStartedActivityForResult();
        assertEquals(ActivityFeedbackCommit.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);

        // Building the form from the captured intent hands it whatever extras the kind screen put
        // in, such as the chosen kind.
        ActivityFeedbackCommit form = Robolectric.buildActivity(ActivityFeedbackCommit.class, next.intent).setup().get();
        String content = "Search finds nothing for fox " + System.nanoTime();
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
        // The counter follows the typed text: a 40-character content shows "40/200".
        assertEquals(content.length() + "/200", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("Tom");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_email)).setText("tom@example.com");
        viewWithText(form, "提交").performClick();

        // The send completes off the main thread, so the test polls until the form finishes
        // instead of asserting at once.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("反馈成功 感谢你的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject sent = storedFeedback(content);
        // Name, phone and email are joined into one field as name(phone,email).
        assertEquals("Tom(13800000000,tom@example.com)", sent.getString("connection"));
        // Only the prefix is fixed; the rest of the device string depends on the Robolectric
        // device, so it is not compared.
        assertTrue(sent.getString("phoneInfo").startsWith("SDK:"));

        // Passing RESULT_OK back to the kind screen must make it finish too, which closes both
        // screens after a successful send.
        shadowOf(kinds).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(kinds.isFinishing());
    }

    @Test
    public void blankContentShowsToastAndSendsNothing() {
        // Built without an intent, so the form runs with no kind extra; content that is only
        // spaces must still count as blank.
        ActivityFeedbackCommit form = Robolectric.buildActivity(ActivityFeedbackCommit.class).setup().get();
        ((EditText) form.findViewById(R.id.et_content)).setText("   ");
        ((EditText) form.findViewById(R.id.et_name)).setText("Tom");
        viewWithText(form, "提交").performClick();
        // Runs the work posted to the main looper so that any toast or dialog from the click
        // exists before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入反馈的内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: no request started
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedSendKeepsTheForm() throws Exception {
        AppConfig.SERVER_URL = "http://127.0.0.1:9/"; // nothing answers there
        try {
            // The content is not blank, so a request really starts and can fail against the
            // unreachable URL.
            ActivityFeedbackCommit form = Robolectric.buildActivity(ActivityFeedbackCommit.class).setup().get();
            ((EditText) form.findViewById(R.id.et_content)).setText("Lost feedback");
            viewWithText(form, "提交").performClick();

            // The failure toast comes from the background request, so the test waits for it rather
            // than idling once.
            waitFor(() -> "抱歉,提交失败请重试.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(form.isFinishing());
        } finally {
            // Restarting the test setup puts SERVER_URL back, so tests that run after this one do
            // not point at the dead port.
            TestSupport.start();
        }
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches text that contains the given string anywhere in the window; the
     * first match is taken, and an IndexOutOfBoundsException follows when nothing matches.
     */
    static View viewWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The server's stored feedback entry whose suggest is the given text. */
    static JSONObject storedFeedback(String suggest) throws Exception {
        // The server's stored data is one JSON object; feedback entries sit in its feedback array.
        JSONArray all = new JSONObject(TestSupport.data()).getJSONArray("feedback");
        for (int i = 0; i < all.length(); i++) {
            if (suggest.equals(all.getJSONObject(i).optString("suggest"))) return all.getJSONObject(i);
        }
        // Reached only when no stored entry's suggest equals the text exactly.
        throw new AssertionError("feedback not stored: " + suggest);
    }

}
