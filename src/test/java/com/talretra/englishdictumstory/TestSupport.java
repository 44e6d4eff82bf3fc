/*
 * Helpers shared by all test classes. start() copies the server's data file to a temp file, starts
 * StoryServer on it once, and points AppConfig.SERVER_URL at it on every call. Tests that edit the
 * file or the URL must restore them. waitFor() lets Robolectric's paused main looper catch up with
 * the app's real background threads.
 */
package com.talretra.englishdictumstory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talretra.englishdictumstory.common.AppConfig;
import com.xiaotian.util.UtilDateTime;

import java.lang.reflect.Field;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import stubs.server.StoryServer;

/** What the tests share: the server stand-in, waiting for background work, the click guard. */
public final class TestSupport {
    /**
     * Zero until the server has started, which is how start() knows to start it only once.
     */
    private static int port;
    public static Path dataFile;

    /** Starts the server stand-in on a copy of its data file (once per class loader) and points the app at it. */
    public static void start() {
        try {
            if (port == 0) {
                dataFile = Files.createTempFile("story-server", ".json");
                Files.copy(Paths.get("..", "stubs", "server", "data.json"), dataFile, StandardCopyOption.REPLACE_EXISTING);
                // Port 0 is passed in and the port actually returned is kept.
                port = StoryServer.start(0, dataFile.toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppConfig.SERVER_URL = "http://127.0.0.1:" + port + "/";
    }

    /** Runs the main looper until the condition holds; the app's background tasks run on real threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** isClickFast keeps the last click time statically, but each test restarts the clock: forget it. */
    public static void forgetLastClick() throws Exception {
        Field last = UtilDateTime.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        // A large negative time, far from any clock value, so the next click is never treated as
        // too soon after the last.
        last.setLong(null, -1_000_000L);
    }

    /** The server stand-in's data file now. */
    public static String data() throws Exception {
        return new String(Files.readAllBytes(dataFile), "UTF-8");
    }
}
