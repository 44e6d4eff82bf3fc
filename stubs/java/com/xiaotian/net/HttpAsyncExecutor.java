// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link RequestTask}s AsyncTask-style: onPreExecute at once on the calling (main) thread,
 * doInBackground on a pooled worker thread, then onProgressUpdate and onPostExecute posted in
 * order to the main thread. A task whose doInBackground throws is logged and gets no
 * onPostExecute.
 */
public class HttpAsyncExecutor {

    private static HttpAsyncExecutor instance;

    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpAsyncExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized HttpAsyncExecutor getInstance() {
        if (instance == null) {
            instance = new HttpAsyncExecutor();
        }
        return instance;
    }

    /** Starts the task; the params array reaches doInBackground as the same array object. */
    @SafeVarargs
    public final <P> void execute(Context context, final RequestTask<P, ?, ?> task, final P... params) {
        task.taskHandler = new Handler(Looper.getMainLooper());
        task.onPreExecute();
        workers.execute(() -> task.runTask(params));
    }

    public static abstract class RequestTask<Params, Progress, Result> {

        private Handler taskHandler;

        public RequestTask() {
        }

        protected void onPreExecute() {
        }

        protected abstract Result doInBackground(Params... params);

        protected void onProgressUpdate(Progress... values) {
        }

        protected void onPostExecute(Result result) {
        }

        /** Called from doInBackground: hands the same values array to onProgressUpdate on the main thread. */
        @SafeVarargs
        public final void sendProgressUpdate(final Progress... values) {
            taskHandler.post(() -> onProgressUpdate(values));
        }

        private void runTask(Params[] params) {
            final Result result;
            try {
                result = doInBackground(params);
            } catch (Throwable t) {
                Log.e("HttpAsyncExecutor", "doInBackground failed", t);
                return;
            }
            taskHandler.post(() -> onPostExecute(result));
        }
    }
}
