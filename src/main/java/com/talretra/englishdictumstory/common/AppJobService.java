package com.talretra.englishdictumstory.common;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

public class AppJobService extends JobService {
    public static void schedule(Context context) {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("TAG", "==========任务执行=========");
        // false tells the system the work is finished on return, so the job is not held open.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // true asks the system to reschedule the job when it is stopped early.
        return true;
    }
}
