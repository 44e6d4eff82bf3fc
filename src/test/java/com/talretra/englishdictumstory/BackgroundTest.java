/*
 * Exercises three kinds of background work. A broadcast to ReceiverNewQuote archives type 2 rows
 * into history_store.txt, but only once ten quotes exist. Application start schedules a periodic
 * job. Building an activity deletes a file whose path is stored in preferences. Rows are inserted
 * straight through the content resolver at each entity's URI from
 * UtilSQLContentProviderAnnotation. Receiver work that finishes off the main thread is awaited by
 * sleeping or by TestSupport.waitFor.
 */
package com.talretra.englishdictumstory;

import static android.os.Looper.getMainLooper;
import static com.talretra.englishdictumstory.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.talretra.englishdictumstory.activity.ActivityWeChatCode;
import com.talretra.englishdictumstory.common.AppJobService;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.data.NationalityProvider;
import com.talretra.englishdictumstory.database.Nationality;
import com.talretra.englishdictumstory.database.Quote;
import com.talretra.englishdictumstory.receiver.ReceiverNewQuote;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The new-quote receiver, the daily job and the pending-file clean-up. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Must match the action the manifest registers for ReceiverNewQuote; the first test checks
     * this with queryBroadcastReceivers.
     */
    private static final String ACTION = "com.talretra.englishdictumstory.ACTION_NEW_QUOTE";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inserts one row with type 2 and a single text column into the entity's table, the kind of
     * row the first test expects to see archived.
     */
    private void insertType2(Class<?> entity, String column, String value) {
        ContentValues row = new ContentValues();
        row.put("type", 2);
        row.put(column, value);
        app.getContentResolver().insert(UtilSQLContentProviderAnnotation.getContentURI(entity), row);
    }

    private void sendNewQuote() {
        // An explicit component sends the broadcast straight to ReceiverNewQuote; idle() then runs
        // the delivery queued on the main looper.
        Intent intent = new Intent(ACTION).setComponent(new ComponentName(app, ReceiverNewQuote.class));
        app.sendBroadcast(intent.putExtra("contactName", "Tom").putExtra("contactWay", "tom@example.com"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void newQuoteBroadcastArchivesAndRecordsOnlyWithTenQuotes() throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(ACTION).setPackage(app.getPackageName()), 0);
        // Shows that the manifest filter for ACTION, limited to this package, resolves to
        // ReceiverNewQuote.
        assertEquals(ReceiverNewQuote.class.getName(), receivers.get(0).activityInfo.name);
        File history = new File(app.getFilesDir(), "history_store.txt");
        NationalityProvider nationalities = new NationalityProvider(app);
        insertType2(Nationality.class, "name", "China");
        // Nine quotes, one short of the ten the archive step needs.
        for (int i = 0; i < 9; i++) insertType2(Quote.class, "content", "quote " + i);

        sendNewQuote(); // 9 quotes: the task ends without doing anything
        Thread.sleep(1000); // time for its task to run on the executor
        shadowOf(getMainLooper()).idle();
        // No history was written, and the type 2 nationality row is still in place.
        assertFalse(history.exists());
        assertEquals(1, nationalities.loadNationalities().size());

        insertType2(Quote.class, "content", "quote 9");
        sendNewQuote();
        // The tenth quote lets the task run; waitFor polls until the history file has content.
        waitFor(() -> history.length() > 0);
        assertTrue(nationalities.loadNationalities().isEmpty()); // type 2 rows archived
        // One archive run leaves exactly one line in the file.
        assertEquals(1, Files.readAllLines(history.toPath()).size());
    }

    @Test
    public void appStartSchedulesTheDailyJob() throws Exception {
        // Nothing is scheduled in this test, so job id 1 can only exist because application start
        // scheduled it.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        ComponentName service = new ComponentName(app, AppJobService.class);
        assertEquals(service, job.getService());
        assertTrue(job.isPeriodic());
        // 24 × 60 × 60 × 1000 = 86400000 ms, one day.
        assertEquals(24 * 60 * 60 * 1000L, job.getIntervalMillis());
        // JobScheduler refuses a service that does not require BIND_JOB_SERVICE, so the manifest
        // entry must declare it.
        assertEquals("android.permission.BIND_JOB_SERVICE",
                app.getPackageManager().getServiceInfo(service, 0).permission);
    }

    @Test
    public void resumeDeletesThePendingFileAndClearsTheEntry() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Any existing file will do; the test only needs its path stored under
        // PENDING_DELETE_FILE.
        File pending = new File(app.getCacheDir(), "update.apk");
        assertTrue(pending.createNewFile());
        PreferenceFlag.PENDING_DELETE_FILE.putPreference(preferences, pending.getPath());
        // setup() runs create, start and resume; by the time it returns, the file must be gone and
        // the entry removed.
        Robolectric.buildActivity(ActivityWeChatCode.class).setup();
        assertFalse(pending.exists());
        assertNull(PreferenceFlag.PENDING_DELETE_FILE.getPreferenceNoError(preferences));

        // an entry naming a file that is already gone is cleared as well
        PreferenceFlag.PENDING_DELETE_FILE.putPreference(preferences, pending.getPath());
        // The file was already deleted above, so this run shows the entry is cleared even when its
        // path no longer exists.
        Robolectric.buildActivity(ActivityWeChatCode.class).setup();
        assertNull(PreferenceFlag.PENDING_DELETE_FILE.getPreferenceNoError(preferences));
    }
}
