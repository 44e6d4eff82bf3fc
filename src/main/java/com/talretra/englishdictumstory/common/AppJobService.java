/*
 * Registers a daily periodic job with JobScheduler and handles each run by only logging a line.
 */
package com.talretra.englishdictumstory.common;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public class AppJobService extends JobService {
    // Runs the job once a day (job id 1).
    public static void schedule(Context context) {
        // The period is 24*60*60*1000 = 86,400,000 ms. Scheduling again with id 1 replaces the
        // existing job rather than adding a second one.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, AppJobService.class))
                .setPeriodic(24 * 60 * 60 * 1000L).build());
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("TAG", "==========任务执行=========");
        // Returning false tells the system the work finished synchronously, so no jobFinished call
        // is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped while running.
        return true;
    }
}
