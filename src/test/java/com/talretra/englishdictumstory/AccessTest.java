/*
 * Robolectric tests of the start screen: on a first start it shows the version and a consent
 * dialog; accepting stores the consent, loads the ad status from the stub server and opens the
 * main screen; rejecting finishes the screen and exits the process. After consent, missing
 * permissions are requested, and a denial is remembered so that later starts show a settings
 * dialog instead of asking again. The privacyPending and permissionDenied flags in the default
 * SharedPreferences decide which branch the screen takes, so tests set them before building the
 * activity. Work the screen finishes later is polled for with waitFor.
 */
package com.talretra.englishdictumstory;

import static com.talretra.englishdictumstory.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.talretra.englishdictumstory.activity.ActivityAccess;
import com.talretra.englishdictumstory.activity.ActivityMain;
import com.talretra.englishdictumstory.activity.HtmlActivity;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.MyApplication;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.entity.ADStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

/** Start screen, consent dialog and runtime permissions (ActivityAccess). */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {
    private Application app;
    private SharedPreferences sp;

    /**
     * AppConfig is static state shared by all tests, so the ad status and the ad flag are reset
     * here; otherwise one test's fetched status would carry into the next.
     */
    @Before
    public void setUp() {
        TestSupport.start();
        AppConfig.applyAdStatus(null);
        AppConfig.adEnabled = false;
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * setup() brings the activity to resumed, which starts its start-up flow.
     */
    private ActivityAccess startAccess() {
        return Robolectric.buildActivity(ActivityAccess.class).setup().get();
    }

    /**
     * The consent dialog appears after the start-up flow runs, not during setup, so the test polls
     * for it.
     */
    private Dialog waitForConsentDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs whatever the button posted before the test asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent off the queue, so two calls check two successive starts.
     */
    private static void assertOpened(ActivityAccess activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** A consented start with some permission missing: waits for the system request. */
    private ActivityAccess startConsentedWithoutPermissions() throws InterruptedException {
        // Consent is already given and every required permission is denied, so the screen goes
        // straight to the system request.
        PreferenceFlag.privacyPending.putPreference(sp, false);
        shadowOf(app).denyPermissions(AppConfig.requiredPermissions);
        ActivityAccess activity = startAccess();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // the system's permission screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Takes the system request off the for-result queue, so later reads see only what the
        // screen itself starts.
        shadowOf(activity).getNextStartedActivityForResult();
        return activity;
    }

    @Test
    public void firstStartShowsVersionAndConsentThenAcceptLoadsAdStatusAndOpensMain() throws Exception {
        // Only MyApplication's start-up writes the stored default checked next.
        assertTrue(app instanceof MyApplication);
        assertTrue(sp.getBoolean("privacyPending", false)); // default stored at application start
        shadowOf(app).grantPermissions(AppConfig.requiredPermissions);
        // Ads are turned on so the test can see the fetched status turn them off.
        AppConfig.adEnabled = true;
        ActivityAccess activity = startAccess();
        Dialog consent = waitForConsentDialog();
        assertTrue(consent.isShowing());
        assertEquals("版本 v1.3.6", ((TextView) activity.findViewById(R.id.id_version)).getText().toString());
        // Nothing opens while the consent dialog is waiting for an answer.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        consent.findViewById(R.id.tv_positive).performClick();
        assertFalse(consent.isShowing());
        // Accepting clears the pending flag at the click.
        assertFalse(PreferenceFlag.privacyPending.getPreference(sp));
        // The main screen opens only after the status fetch, so the test polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpened(activity, ActivityMain.class);
        assertTrue(activity.isFinishing());
        // the server's status (ads closed) was fetched and applied
        assertNotSame(ADStatus.NORMAL, AppConfig.getAdStatus());
        assertTrue(AppConfig.getAdStatus().isCloseAD());
        assertFalse(AppConfig.getAdEnabled());
    }

    @Test
    public void consentLinksOpenAgreementAndPrivacyPages() throws Exception {
        ActivityAccess activity = startAccess();
        Dialog consent = waitForConsentDialog();
        // The policy text carries two ClickableSpans; sorting them by start offset pairs each span
        // with its expected row.
        TextView policy = consent.findViewById(R.id.tv_policy);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        // Each row holds the link text, the asset file passed as an extra, and a word the loaded
        // page must contain.
        String[][] expected = {{"《用户协议》", "protocol.html", "用户协议"}, {"《隐私政策》", "privacy.html", "隐私政策"}};
        for (int i = 0; i < links.length; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
            links[i].onClick(policy);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(expected[i][1], page.getStringExtra("assetFileName"));
            HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
            WebView web = html.findViewById(R.id.webView);
            // HtmlActivity loads the asset through loadDataWithBaseURL, which the WebView shadow
            // records.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(expected[i][2]));
        }
        // Opening the agreement pages leaves the consent dialog open.
        assertTrue(consent.isShowing());
    }

    @Test
    public void rejectingConsentFinishesAndExits() throws Exception {
        ActivityAccess activity = startAccess();
        Dialog consent = waitForConsentDialog();
        // The previous manager is saved so the finally block can put it back for the tests that
        // follow.
        SecurityManager previous = System.getSecurityManager();
        // This manager allows everything but turns an exit into a SecurityException carrying the
        // status, so the cancel handler's exit can be caught and checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            consent.findViewById(R.id.tv_cancel).performClick();
            // Reached only if clicking cancel never tried to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The screen was already finishing when the exit was attempted, and the consent stays
        // pending, so the next start asks again.
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceFlag.privacyPending.getPreference(sp));
    }

    @Test
    public void grantedRequestOpensMainAnEmptyResultDoesNothing() throws Exception {
        ActivityAccess activity = startConsentedWithoutPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 1 and asks for exactly the required permissions, in AppConfig's
        // order.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(AppConfig.requiredPermissions), Arrays.asList(request.requestedPermissions));

        // Empty result arrays, as when the request is interrupted, show no dialog and open
        // nothing.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // With every permission granted, the main screen opens and no denial is stored.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, granted);
        assertOpened(activity, ActivityMain.class);
        assertFalse(PreferenceFlag.permissionDenied.getPreference(sp));
    }

    @Test
    public void deniedRequestShowsDialogWithSettingsAndContinue() throws Exception {
        ActivityAccess activity = startConsentedWithoutPermissions();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so only the last permission
        // is denied.
        int[] results = new int[asked.length];
        results[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1, asked, results);
        // One denied permission is enough to store the denial flag.
        assertTrue(PreferenceFlag.permissionDenied.getPreference(sp));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // "去授权" opens the system settings; coming back still denied shows the dialog again
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The settings screen is started for a result with code 1, the same code as the permission
        // request.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        // The result code does not matter; the screen checks the permissions again, finds one
        // still missing and shows the dialog again.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is a new instance, not the old one shown again.
        assertTrue(again != dialog && again.isShowing());

        // "继续使用" goes on to the main screen
        click(again, AlertDialog.BUTTON_POSITIVE);
        // Continuing goes ahead even though a permission is still denied.
        assertOpened(activity, ActivityMain.class);
    }

    @Test
    public void laterStartAfterADenialShowsTheSettingsDialogInsteadOfAsking() throws Exception {
        // Consent is given, a denial is on record, and the permissions are still missing.
        PreferenceFlag.privacyPending.putPreference(sp, false);
        PreferenceFlag.permissionDenied.putPreference(sp, true);
        shadowOf(app).denyPermissions(AppConfig.requiredPermissions);
        ActivityAccess activity = startAccess();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With a denial on record, the screen skips the system request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        // back from the settings with everything granted
        shadowOf(app).grantPermissions(AppConfig.requiredPermissions);
        // The permissions are now granted, so even a canceled result leads to the main screen.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertOpened(activity, ActivityMain.class);
    }

    @Test
    public void skipOpensMainOnceAndEndsTheStartScreen() throws Exception {
        // Consent is given and every permission is granted, so only the start screen's own delay
        // stands before the main screen.
        PreferenceFlag.privacyPending.putPreference(sp, false);
        shadowOf(app).grantPermissions(AppConfig.requiredPermissions);
        ActivityController<ActivityAccess> controller = Robolectric.buildActivity(ActivityAccess.class).setup();
        ActivityAccess activity = controller.get();
        activity.findViewById(R.id.skip_view).performClick();
        assertOpened(activity, ActivityMain.class);
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy(); // as the system ends a finished screen
        Thread.sleep(2000); // the version animation ends: its flow must not open the main screen again
        shadowOf(Looper.getMainLooper()).idle();
        // The skip's start was already taken off the queue, so an empty queue shows the delayed
        // flow opened nothing after the screen was destroyed.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
