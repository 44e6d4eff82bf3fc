/*
 * Handles a broadcast by handing the intent's contact name and contact way to HttpAsyncExecutor,
 * which runs QuoteSubmitTask as its request task. onReceive stores the receiving Context in a
 * field that the task reads through getContext when it builds its stores, so the task relies on
 * onReceive having run first. The task stops early when fewer than ten quotes exist. Otherwise it
 * loads the quote, nationality, cache and history stores, formats a timestamped contact line, then
 * archives nationalities and saves the cache and history.
 */
package com.talretra.englishdictumstory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.data.CacheStore;
import com.talretra.englishdictumstory.data.HistoryStore;
import com.talretra.englishdictumstory.data.NationalityProvider;
import com.talretra.englishdictumstory.data.QuoteProvider;
import com.xiaotian.net.HttpAsyncExecutor;

import java.util.Date;
import java.util.Locale;

public final class ReceiverNewQuote extends BroadcastReceiver {

    /**
     * Overwritten on every onReceive and shared with the inner task, so it always holds the
     * Context of the latest broadcast.
     */
    private Context context;

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Logger.log("ReceiverNewQuote 新增名言");
        // The sender gives the contact name and way as the extras "contactName" and "contactWay".
        HttpAsyncExecutor.getInstance().execute(context, new QuoteSubmitTask(), new String[]{intent.getStringExtra("contactName"), intent.getStringExtra("contactWay")});
    }

    public final class QuoteSubmitTask extends HttpAsyncExecutor.RequestTask {

        /**
         * params[0] is the contact name and params[1] the contact way, in the order onReceive
         * packs them; any exception in the body is printed and the method still returns null.
         */
        protected Void submitQuote(String... params) {
            try {
                QuoteProvider quoteProvider = new QuoteProvider(ReceiverNewQuote.this.getContext());
                if (quoteProvider.countQuotes() < 10) {
                    // 名言数量小于10，不提交

                    return null;
                }
                NationalityProvider nationalityProvider = new NationalityProvider(ReceiverNewQuote.this.getContext());
                CacheStore cacheStore = new CacheStore(ReceiverNewQuote.this.getContext());
                HistoryStore historyStore = new HistoryStore(ReceiverNewQuote.this.getContext());
                quoteProvider.loadQuotes();
                nationalityProvider.loadNationalities();
                cacheStore.loadCache();
                historyStore.loadHistory();
                String contactFormat = "联系姓名:%1$s,联系方式:%2$s";
                String contactInfo = String.format(contactFormat, params[0], params[1]);
                // The %1$t fields print the Date as year.month.day hour:minute:second.millis, with
                // %< reusing that same argument; %2$s takes contactInfo.
                String logFormat = "提交新增名言:%1$tY.%<tm.%<td %<tH:%<tM:%<tS.%<tL %2$s(详情请查看跟踪日志->自定义日志)";
                String logContent = String.format(Locale.getDefault(), logFormat, new Date(), contactInfo);
                nationalityProvider.archiveNationalities();
                cacheStore.saveCache();
                historyStore.saveHistory();
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            // The executor hands over the String array built in onReceive as Object[], so the cast
            // holds for that caller.
            return submitQuote((String[]) objArr);
        }
    }
}
