package com.talretra.englishdictumstory;

import static com.talretra.englishdictumstory.FeedbackTest.storedFeedback;
import static com.talretra.englishdictumstory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talretra.englishdictumstory.activity.ActivityAboutMe;
import com.talretra.englishdictumstory.activity.ActivityCopyright;
import com.talretra.englishdictumstory.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** The about-me screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {

    @Test
    public void versionCopyrightRateAndPrivacy() throws Exception {
        // setup() drives the activity through create, start and resume, so the labels are already
        // filled when they are read.
        ActivityAboutMe about = Robolectric.buildActivity(ActivityAboutMe.class).setup().get();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("版本 v" + versionName, text(about, R.id.tv_version));
        String copyright = text(about, R.id.tv_copyright);
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertFalse(copyright, copyright.contains("%"));

        // Rate: the web store page without a market app, the market page with one.
        about.findViewById(R.id.tv_support).performClick();
        // No app resolves market links yet, so the click falls back to the web store page.
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + about.getPackageName(), rate.getDataString());
        // The resolver is registered for the same market search intent the screen checks, so the
        // second click takes the market branch.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "com.example.market.Store";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy")), market);
        about.findViewById(R.id.tv_support).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.help_support_private).performClick();
        // The privacy page is started for a result, so it is read from the for-result queue and
        // not the plain one.
        ShadowActivity.IntentForResult privacy = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(ActivityCopyright.class.getName(), privacy.intent.getComponent().getClassName());
        ActivityCopyright page = Robolectric.buildActivity(ActivityCopyright.class, privacy.intent).setup().get();
        // onClickBack accepts a null view and finishes the page.
        page.onClickBack(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackDialogRefusesEmptyContentThenSends() throws Exception {
        // Both calls prepare shared state for a test that talks to the stub server and clicks
        // right away.
        TestSupport.start();
        TestSupport.forgetLastClick();
        ActivityAboutMe about = Robolectric.buildActivity(ActivityAboutMe.class).setup().get();
        about.findViewById(R.id.help_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActivityAboutMe.InputFeedbackDialog);

        // With the content empty, a toast asks for it and the dialog stays open.
        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // nanoTime makes the content unique, so storedFeedback finds this run's entry and not one
        // left by an earlier run.
        String content = "Please add more fables " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(content);
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) dialog.findViewById(R.id.et_connection)).setText("ann@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
        dialog.findViewById(R.id.tv_positive).performClick();
        assertFalse(dialog.isShowing());

        // Sending is asynchronous, so the test polls for the thank-you toast instead of checking
        // right after the click.
        waitFor(() -> "感谢您的宝贵意见/建议,我们会尽快处理.".equals(ShadowToast.getTextOfLatestToast()));
        // The name and the contact are joined as name(contact) in one connection field.
        assertEquals("Ann(ann@example.com)", storedFeedback(content).getString("connection"));

        // nothing answers: the feedback is not called sent
        AppConfig.SERVER_URL = "http://127.0.0.1:9/";
        // Another second passes so the reopening click is not dropped by the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        about.findViewById(R.id.help_feedback).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Lost idea");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.tv_positive).performClick();
        // With no server answering, the failure toast shows instead of the thank-you toast.
        waitFor(() -> "抱歉,提交失败请重试.".equals(ShadowToast.getTextOfLatestToast()));
        // Called again after the server URL was changed.
        TestSupport.start();
    }

    @Test
    public void feedbackDeviceInfoEndsWithRoamingWithOrWithoutPhoneState() {
        // The summary is built the same way whether or not the phone-state permission is held.
        ActivityAboutMe about = Robolectric.buildActivity(ActivityAboutMe.class).setup().get();
        // no phone-state permission: the restricted reads throw, as on a device
        shadowOf(about.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // getSystemInfo is called directly on a new inner FeedbackTask, without running the task.
        String info = about.new FeedbackTask().getSystemInfo();
        // Without the permission the SIM fields are left out, but the summary still reaches its
        // last entry, so a refused read does not cut it short.
        assertTrue(info, info.endsWith("Roaming:N"));
        assertFalse(info, info.contains("Sim Number:"));

        shadowOf(about.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        // The shadow's permission flag and the app's granted permission are both set, so the
        // restricted reads succeed.
        shadowOf(about.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        info = about.new FeedbackTask().getSystemInfo();
        assertTrue(info, info.contains("Sim Number:") && info.endsWith("Roaming:N"));
    }

    /**
     * Also used by AccountTest through a static import.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
