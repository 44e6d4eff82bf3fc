/*
 * Checks AppConfig's static ad switches and every ad loader. Each path must end with no ad shown:
 * the slot is hidden and, for the splash, the app moves on to ActivityMain. applyAdStatus takes an
 * ADStatus parsed from JSON, where null means a fallback status, and enableAdsByLocalTime sets a
 * separate local-time switch. getAdEnabled depends on both, so each test sets the state it needs
 * first. Callbacks are settled by running the main looper ahead; where a worker thread is
 * involved, the test also sleeps.
 */
package com.talretra.englishdictumstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talretra.englishdictumstory.activity.ActivityAccess;
import com.talretra.englishdictumstory.activity.ActivityMain;
import com.talretra.englishdictumstory.ads.AdDispatcher;
import com.talretra.englishdictumstory.ads.AdLoader;
import com.talretra.englishdictumstory.ads.BannerAdLoader;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.entity.ADStatus;
import com.google.android.gms.ads.AdView;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.xiaotian.serializer.json.JSONSerializer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The ads and AppConfig's ad switches: with the SDK stand-ins every ad path ends in "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        AppConfig.applyAdStatus(null); // leave no network switched on for other tests
    }

    /**
     * Turns a JSON literal into an ADStatus with JSONSerializer, so each test names only the
     * switches it cares about, such as closeAD alone.
     */
    private static ADStatus status(String json) throws Exception {
        return new JSONSerializer().deSerialize(new JSONObject(json), ADStatus.class);
    }

    /**
     * Moves the main looper's clock five seconds ahead and runs every task that falls due, so
     * posted and delayed loader callbacks fire without real waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void adSwitchesFollowLocalTimeAndServerStatus() throws Exception {
        // 864000000 ms is ten days (10 × 24 × 3600 × 1000). The switch is probed at exactly that
        // point and one millisecond past it. The asserts show it turns on only when the time is
        // strictly later and the second argument is true.
        long tenDaysAfterRelease = 1642493645094L + 864000000L;
        AppConfig.applyAdStatus(null);
        // Clearing the static first means the later assertTrue can only pass because
        // enableAdsByLocalTime set it.
        AppConfig.adEnabled = false;
        AppConfig.enableAdsByLocalTime(tenDaysAfterRelease, true);
        assertFalse(AppConfig.getAdEnabled());
        AppConfig.enableAdsByLocalTime(tenDaysAfterRelease + 1, false);
        assertFalse(AppConfig.getAdEnabled());
        AppConfig.enableAdsByLocalTime(tenDaysAfterRelease + 1, true);
        assertTrue(AppConfig.getAdEnabled());

        AppConfig.applyAdStatus(null); // keeps the local-time switch, status falls back to NORMAL
        assertTrue(AppConfig.getAdEnabled());
        // The fallback status reports isCloseAD true, yet getAdEnabled stayed true just above, so
        // the fallback does not override the local-time switch.
        assertTrue(AppConfig.getAdStatus().isCloseAD());
        // A server status that sets closeAD turns ads off even though the local-time switch is
        // still on.
        AppConfig.applyAdStatus(status("{\"closeAD\":true}"));
        assertFalse(AppConfig.getAdEnabled());
        // Enabling one network turns ads back on and exposes that network's create flag.
        AppConfig.applyAdStatus(status("{\"bdEnable\":true,\"createBDAD\":true}"));
        assertTrue(AppConfig.getAdEnabled());
        assertTrue(AppConfig.getAdStatus().isCreateBDAD());
    }

    @Test
    public void splashWithAdsOnFallsBackToMain() throws Exception {
        TestSupport.start();
        AppConfig.applyAdStatus(null);
        AppConfig.adEnabled = false;
        PreferenceFlag.privacyPending.putPreference(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.requiredPermissions);
        // The unchanged text is kept so the finally block can write it back; otherwise later tests
        // would read a status with ads switched on.
        String data = TestSupport.data();
        // the server switches Kuaishou on: its splash fails over to Toutiao, then Tencent (three tries)
        Files.write(TestSupport.dataFile, data.replace("\"ksEnable\":false", "\"ksEnable\":true")
                .replace("\"createKSAD\":false", "\"createKSAD\":true")
                .replace("\"closeAD\":true", "\"closeAD\":false").getBytes(StandardCharsets.UTF_8));
        try {
            ActivityAccess access = Robolectric.buildActivity(ActivityAccess.class).setup().get();
            // the status arrives on a worker thread while the version animation waits in the looper
            for (int i = 0; i < 100 && !AppConfig.getAdEnabled(); i++) Thread.sleep(50);
            // Confirms the rewritten data reached AppConfig before waiting for the screen change.
            assertTrue(AppConfig.getAdStatus().isCreateKSAD());
            // Each pass sleeps so worker threads can progress, then drains the main looper. 200
            // passes of 50 ms cap the wait near ten seconds; if nothing starts, next is null and
            // the test fails on getComponent.
            for (int i = 0; i < 200 && shadowOf(access).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(access).getNextStartedActivity();
            assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
            // Handing off to ActivityMain also finishes the splash, and its fl_0 container ends up
            // hidden because no ad filled it.
            assertTrue(access.isFinishing());
            assertEquals(View.GONE, access.findViewById(R.id.fl_0).getVisibility());
        } finally {
            // Runs even after a failed assertion, so the shared data file never keeps the
            // switched-on ads.
            Files.write(TestSupport.dataFile, data.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void mainScreenInterstitialsAndListAdRowsEndInNoAd() throws Exception {
        TestSupport.start();
        // A network is on before ActivityMain is built, so its setup runs with ads enabled.
        AppConfig.applyAdStatus(status("{\"gdtEnable\":true,\"createTXAD\":true}"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // each network with every format AdLoader's random draw can pick
        String[] networks = {
                "{\"gdtEnable\":true,\"createTXAD\":true}", "{\"adMobEnable\":true,\"createGoogleAD\":true}",
                "{\"ttEnable\":true,\"createTTAD\":true}", "{\"ksEnable\":true,\"createKSAD\":true}",
                "{\"bdEnable\":true,\"createBDAD\":true}"};
        // formats.get(n) lines up with networks[n]: each inner list holds the loader methods for
        // the same network as that status string.
        List<List<Consumer<AdLoader>>> formats = Arrays.asList(
                Arrays.asList(AdLoader::loadTencentInterstitial, AdLoader::loadTencentFullScreen, AdLoader::loadTencentReward),
                Arrays.asList(AdLoader::loadGoogleInterstitial, AdLoader::loadGoogleReward),
                Arrays.asList(AdLoader::loadTTInteraction, AdLoader::loadTTFullScreen, AdLoader::loadTTReward),
                Arrays.asList(AdLoader::loadKsInterstitial, AdLoader::loadKsReward),
                Arrays.asList(AdLoader::loadBaiduInterstitial, AdLoader::loadBaiduReward));
        for (int n = 0; n < networks.length; n++) {
            AppConfig.applyAdStatus(status(networks[n]));
            assertTrue(AppConfig.getAdEnabled());
            for (Consumer<AdLoader> format : formats.get(n)) {
                // A fresh AdLoader for each format; idle() lets its load and failure callbacks
                // finish before the next one starts.
                format.accept(new AdLoader(main, 1, 1, true));
                idle();
            }
            // The list-row layout is inflated without a parent. createAd fills its fl_express_ad
            // slot for position 0 and, since no ad arrives, must hide it.
            View row = LayoutInflater.from(main).inflate(R.layout.gdt_express_ad, null);
            ViewGroup container = row.findViewById(R.id.fl_express_ad);
            AdDispatcher.createAd(main, container, 0);
            idle();
            // networks[n] is the assertion message, so a failure names the network whose row
            // stayed visible.
            assertEquals(networks[n], View.GONE, container.getVisibility());
        }
    }

    @Test
    public void bannerFallbackTakesTheFailedBannersPlaceAndItsFailureHidesTheSlot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // failures that neither hide the slot at once (3001, 2) nor end the chain
        UnifiedBannerView.noAdCode = 5004;
        AdView.failCode = 3;
        try {
            String[] networks = {"{\"gdtEnable\":true,\"createTXAD\":true}",
                    "{\"adMobEnable\":true,\"createGoogleAD\":true}", "{\"ttEnable\":true,\"createTTAD\":true}"};
            // fallbacks[n] is the view class expected in the container once networks[n]'s banner
            // fails. The gdt banner gives way to an AdView; the other two end in a
            // UnifiedBannerView.
            Class<?>[] fallbacks = {AdView.class, UnifiedBannerView.class, UnifiedBannerView.class};
            for (int n = 0; n < networks.length; n++) {
                AppConfig.applyAdStatus(status(networks[n]));
                FrameLayout container = new FrameLayout(activity);
                // The loader is not kept: it attaches its views to container itself, and the
                // asserts read only the container.
                new BannerAdLoader(activity, container);
                idle();
                // Exactly one child means the fallback replaced the failed banner rather than
                // being added beside it. The fallback's own failure then hid the slot.
                assertEquals(networks[n], 1, container.getChildCount());
                assertTrue(networks[n], fallbacks[n].isInstance(container.getChildAt(0)));
                assertEquals(networks[n], View.GONE, container.getVisibility());
            }
        } finally {
            // These codes are static and shared by every test in the JVM, so they are restored
            // even after a failed assertion.
            UnifiedBannerView.noAdCode = 3001;
            AdView.failCode = 2;
        }
    }
}
