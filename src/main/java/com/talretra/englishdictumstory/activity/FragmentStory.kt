/*
 * Runs the dictum story feed: a pull-to-refresh list that pages stories through a page loader
 * backed by a local dao and a remote connector, with ad slots mixed in and a banner header.
 * FragmentStory builds its view and adapter once and reuses that view each time the view is
 * recreated. DictumAdapter loads each page in a background task and passes the result to the base
 * adapter's onLoadingSuccess. DictumLikeReceiver is registered when the view is first built and
 * unregistered in onDestroy, and while registered it swaps liked stories into the adapter's list.
 */
package com.talretra.englishdictumstory.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.banner.DictumViewHolder
import com.talretra.englishdictumstory.banner.StoryBanner
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.common.Logger
import com.talretra.englishdictumstory.data.ActivityHelper
import com.talretra.englishdictumstory.data.DictumDao
import com.talretra.englishdictumstory.data.DictumStoryConnector
import com.talretra.englishdictumstory.data.PageLoader
import com.talretra.englishdictumstory.database.Dictum
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilNotNull
import com.xiaotian.util.XiaoTianBroadcastManager
import com.xiaotian.view.pullrefresh.AbsPullRecycleView
import com.xiaotian.view.pullrefresh.AbsPullRefreshListView
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView

class FragmentStory : BaseFragment() {

    /**
     * Captures only the first non-null saved instance state; later states are ignored while this
     * field is set.
     */
    private var savedState: Bundle? = null
    private lateinit var rootView: View
    private lateinit var inflater: LayoutInflater
    private lateinit var statusBarView: View
    private lateinit var activity: BaseActivity
    private lateinit var adapter: DictumAdapter
    private lateinit var broadcastManager: XiaoTianBroadcastManager
    private lateinit var pullRefreshView: PullRefreshRecycleView
    private lateinit var likeReceiver: DictumLikeReceiver

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The lateinit fields are assigned only on this first pass, so a recreated view reuses the
        // same adapter, receiver and scroll listener.
        if (!this::rootView.isInitialized) {
            this.inflater = inflater
            activity = getActivity() as BaseActivity
            broadcastManager = XiaoTianBroadcastManager.getInstance(activity)

            if (savedState == null && savedInstanceState != null) {
                savedState = savedInstanceState
            }
            rootView = inflater.inflate(R.layout.layout_pull_recycleview, null)
            pullRefreshView = rootView.findViewById(R.id.pull_recycleView)
            statusBarView = rootView.findViewById(R.id.v_status_holder)
            adapter = DictumAdapter(this, pullRefreshView)
            adapter.pageSize = 10
            adapter.initializingData()
            // Built after the adapter because it shares the adapter's dao and list; registering it
            // here pairs with the unregister in onDestroy.
            likeReceiver = DictumLikeReceiver(adapter, adapter.dictumDao)
            broadcastManager.registerReceiver(likeReceiver, IntentFilter(DictumLikeReceiver.ACTION))

            // Sizes the placeholder under the status bar to the real status bar height so the list
            // content starts below it.
            val layoutParams = statusBarView.layoutParams
            layoutParams.height = ActivityHelper.getStatusBarHeight(context)
            statusBarView.layoutParams = layoutParams
            statusBarView.alpha = 1F
            this.pullRefreshView.pullListView.absPullView.let {
                if (it is RecyclerView) {
                    it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        private var scrolledDistance: Int = 0

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            scrolledDistance += dy
                            // The fade spans four status-bar heights: with a 24px bar,
                            // bannerHeight is 96, so 48px of accumulated scroll gives alpha 0.5
                            // and anything past 96 pins alpha at 1.
                            val bannerHeight = ActivityHelper.getStatusBarHeight(context) * 4f
                            val ratio = scrolledDistance / bannerHeight
                            if (ratio > 1 && scrolledDistance > bannerHeight) {
                                if (statusBarView.alpha < 1f)
                                    statusBarView.alpha = 1F
                            } else {
                                ViewCompat.setAlpha(statusBarView, ratio)
                            }
                        }
                    })
                }
            }
            Logger.log("新建")

        } else {
            // A reused view may still be attached to its old container; detaching it avoids adding
            // one view to two parents.
            if (rootView.parent != null) {
                (rootView.parent as ViewGroup).removeView(rootView)
                Logger.log("重用")
            }
        }

        // Ad loading is requested on every onCreateView call while ads are enabled, including on
        // reuse.
        if (AppConfig.getAdEnabled()){
            AdLoader(activity, 5, 1)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Guarded because onDestroy can run without onCreateView ever having built the receiver.
        if (this::likeReceiver.isInitialized) broadcastManager.unregisterReceiver(likeReceiver)
        super.onDestroy()
    }

    /**
     * Pages Dictum items into the pull-to-refresh list, marks items without a dictumId as ad rows
     * (view type 5), and builds a banner header from random ad-flagged stories.
     */
    class DictumAdapter(val context: FragmentStory, pullRefreshView: AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>>)
        : PullRefreshAdapterRecycleView<Dictum, RecyclerView.ViewHolder>(pullRefreshView, ArrayList()) {

        private val dateTime = UtilDateTime()
        private val inflater = LayoutInflater.from(context.activity)
        val dictumDao: DictumDao = DictumDao(context.activity)
        val dictumCache: PageLoader<Dictum> = PageLoader(context.activity, Dictum::class.java)

        /**
         * Banner source; it is refreshed only on a first-page load and reused for the header on
         * later pages.
         */
        var dictums: List<Dictum>? = null

        fun createDictumViewHolder(viewGroup: ViewGroup, viewType: Int): DictumViewHolder {
            val itemView = inflater.inflate(R.layout.item_dictum_story, viewGroup, false)
            return DictumViewHolder(itemView)
        }

        override fun getItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createDictumViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Dictum?) {
            // The cast requires the holder to be a DictumViewHolder; any other holder type throws
            // here.
            bindDictumViewHolder(holder as DictumViewHolder, item)
        }

        fun bindDictumViewHolder(holder: DictumViewHolder, dictum: Dictum?) {
            super.onBindViewHolder(holder, dictum)
            holder.bind(context.activity, dictum)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Prefetches when binding one of the last four rows: with dataCount 10, positions 6
            // through 9 trigger loadingNextPageData.
            if (dataCount > 0 && position > dataCount - 5) {
                loadingNextPageData()
            }
            super.onBindViewHolder(holder, position)
            if (AppConfig.getAdEnabled()) {
                AdLoader(context.activity, 10, 1, true)
            }
            // Ad rows get their express ad inflated into the fl_express_ad container each time
            // they are bound.
            if (getItemViewType(position) == 5){
                AdDispatcher.createAd(context.activity,
                        holder.itemView.findViewById(R.id.fl_express_ad), 0)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The base holder is still created, but for ad rows it is discarded in favour of one
            // built from the ad layout.
            val holder = super.onCreateViewHolder(parent, viewType)
            if (viewType == 5) {
                return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.gdt_express_ad, parent, false)) {

                }
            }
            return holder
        }

        override fun getItemViewType(position: Int): Int {
            val viewType = super.getItemViewType(position)
            if (viewType == 1) {
                var index = position
                // With a header present, adapter position 1 maps to data index 0, so the index is
                // shifted down by one.
                if (headerView != null) {
                    index = position - 1
                }
                // items without an id are ad placeholders (view type 5)
                if (!UtilNotNull.check((getItemData(index) as Dictum?)?.dictumId)) {
                    return 5
                }
            }
            return viewType
        }


        override fun loadingPageData(currentPage: Int, pageSize: Int) {
            Logger.log("loadingPageData: currentPage:$currentPage pageSize:$pageSize")
            // Without an executor no request runs and onLoadingSuccess is never called for this
            // page.
            val httpExecutor = context.getHttpExecutor() ?: return
            httpExecutor.execute(context.activity,
                    object : HttpAsyncExecutor.RequestTask<String, String, Boolean>() {

                        private var pageResult: MutableList<Dictum>? = null
                        override fun doInBackground(vararg params: String?): Boolean {
                            try {
                                val storyConnector = DictumStoryConnector()
                                // loadPage merges local rows, remote pages and sync updates using
                                // the callbacks below, with the current listData passed in.
                                pageResult = dictumCache.loadPage(currentPage, pageSize, listData, object : PageLoader.NetworkDataSource<Dictum> {
                                    override fun getLatestId(): String? {
                                        return dictumDao.getLatestDictumId()
                                    }

                                    override fun queryLocalPage(operationId: String?, currentPage: Int, pageSize: Int): List<Dictum>? {
                                        // The dao takes a zero-based page, hence currentPage - 1;
                                        // rows come newest first by dictum_id.
                                        return dictumDao.searchDictums(null, "dictum_id", "DESC", currentPage - 1, pageSize)
                                    }

                                    override fun isNewItem(dictum: Dictum?): Boolean {
                                        // Answers with the dao's existsDictum result for the
                                        // item's dictumId.
                                        return dictumDao.existsDictum(dictum?.dictumId)
                                    }

                                    // When isFinished, all stops at the first update that changes
                                    // no rows, so the remaining items are left unupdated and false
                                    // is returned.
                                    override fun saveItems(dictums: MutableList<Dictum>, isFinished: Boolean): Boolean {
                                        // sync hands over stored stories: update them in place
                                        if (isFinished) return dictums.all { dictumDao.updateDictum(it) > 0 }
                                        // A failed bulk save is reported through a long toast on
                                        // the UI thread.
                                        return dictumDao.saveDictums(dictums).apply {
                                            if (!this) sendProgressUpdate("保存数据失败 请稍后重试")
                                        }
                                    }

                                    override fun getStartId(): String {
                                        // A dao with no recorded operation id starts the sync from
                                        // "0".
                                        return dictumDao.latestOperationId ?: "0"
                                    }

                                    override fun fetchNextPage(operationId: String?, currentPage: Int, pageSize: Int): List<Dictum>? {
                                        // The server also takes a zero-based page; a false flag
                                        // shows the server message and yields null so loadPage
                                        // gets no page.
                                        return storyConnector.queryDictumStory(operationId, currentPage - 1, pageSize).let {
                                            if (!it.flag) {
                                                sendProgressUpdate(it.message)
                                                return null
                                            }
                                            (it.deSerialize(it.list, Dictum::class.java)
                                                    ?: ArrayList()).also { items ->
                                                if (!UtilNotNull.check(items) && dataCount > 0 && currentPage == 1) sendProgressUpdate("暂无新数据 稍后再来吧~")
                                            }
                                        }
                                    }

                                    override fun fetchSyncPage(operationId: String?, currentPage: Int, pageSize: Int): List<Dictum>? {
                                        // Same contract as fetchNextPage but for the operation
                                        // sync feed, with no empty-page notice.
                                        return storyConnector.queryDictumOperation(operationId, currentPage - 1, pageSize).let {
                                            if (!it.flag) {
                                                sendProgressUpdate(it.message)
                                                return null
                                            }
                                            it.deSerialize(it.list, Dictum::class.java) ?: ArrayList()
                                        }
                                    }

                                })
                                // Only a non-empty first page gets an ad placeholder and a fresh
                                // banner query of up to five stories with ad=1.
                                if (UtilNotNull.check(pageResult)) {
                                    if (currentPage == 1) {
                                        addRandomPlaceholder(pageResult)
                                        dictums = dictumDao.queryRandomDictums("ad=?", arrayOf("1"), 0, 5)
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.log(e.localizedMessage)
                                e.printStackTrace()
                            }
                            // Exceptions are logged and swallowed and true is still returned, so
                            // onPostExecute always proceeds, possibly with a null pageResult.
                            return true
                        }

                        override fun onPostExecute(finished: Boolean) {
                            // Skips all UI work once the fragment is destroyed.
                            if (context.isDestroyed) {
                                return
                            }
                            if (finished) {
                                // The header is replaced on every successful load: a new banner
                                // when stories exist, otherwise removed.
                                if (UtilNotNull.check(dictums)) {
                                    val banner = StoryBanner(context.activity)
                                    banner.setData(dictums!!)
                                    headerView = banner.view
                                } else {
                                    headerView = null
                                }
                                // An empty first-page result with data already shown is replaced
                                // by a copy of the current list, so a refresh with nothing new
                                // keeps the existing rows.
                                if (currentPage == 1 && !UtilNotNull.check(pageResult) && UtilNotNull.check(listData)) {
                                    pageResult = ArrayList<Dictum>().apply {
                                        listData.forEach {
                                            this.add(it)
                                        }
                                    }
                                }
                                onLoadingSuccess(pageResult)
                            }
                        }

                        // an empty Dictum marks a slot for an ad
                        fun addRandomPlaceholder(pageResult: MutableList<Dictum>?) {
                            if (UtilNotNull.check(pageResult) && AppConfig.getAdEnabled()) {
                                // The index is always below size: for size 10 and random 0.437,
                                // 43.7 % 10 is 3.7, giving index 3; the slot is never appended at
                                // the end.
                                pageResult?.add((Math.random() * 100 % (pageResult.size)).toInt(), Dictum())
                            }
                        }

                        override fun onProgressUpdate(vararg values: String?) {
                            // Shows only the first message; a null message shows an empty toast.
                            Toast.makeText(context.activity, values[0] ?: "", Toast.LENGTH_LONG).show()
                        }
                    })
        }
    }

}

/**
 * Takes the story screen's like (ACTION, with the story's _id) to the cards of a list: each card of
 * that story gets the stored row, a new object, since DictumViewHolder redraws only a new one.
 */
class DictumLikeReceiver(private val adapter: PullRefreshAdapterRecycleView<Dictum, *>, private val dictumDao: DictumDao) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // A missing _id extra reads as -1.
        val id = intent.getIntExtra("_id", -1)
        val list = adapter.listData
        // The lazy query runs at most once and only if some list item matches; a null result is
        // cached too.
        val stored by lazy { dictumDao.queryDictums("_id=?", arrayOf(id.toString()), "_id", "ASC", 0, 1)?.firstOrNull() }
        for (i in list.indices) {
            // Every entry with that id is replaced; when no stored row is found the entry is left
            // as is.
            if (list[i].id == id) list[i] = stored ?: continue
        }
        // Refreshes the whole list even when nothing matched.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The filter action the fragment registers this receiver under; senders must use the same
         * string.
         */
        const val ACTION = "com.talretra.englishdictumstory.common.ACTION_DICTUM_LIKE"
    }
}
