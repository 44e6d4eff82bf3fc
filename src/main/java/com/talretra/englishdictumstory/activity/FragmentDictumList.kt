/*
 * Shows one category of dictums as a paged, pull-to-refresh list backed by the local database,
 * with an optional banner header and ad slots mixed into the rows. The fragment builds its view
 * once and hands it back on later onCreateView calls, so the adapter, its loaded pages and both
 * broadcast receivers last until onDestroy. The nested adapter does each database query on the
 * httpExecutor in the background and applies the results in onPostExecute. It fetches the next
 * page when rows near the end are bound, and fills in the banner only on the first page of the two
 * named categories. The banner's refresh callback and the two broadcasts only ask the adapter to
 * load again.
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
import androidx.recyclerview.widget.RecyclerView
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.banner.DictumViewHolder
import com.talretra.englishdictumstory.banner.DiscoverBanner
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.DictumDao
import com.talretra.englishdictumstory.database.Dictum
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilNotNull
import com.xiaotian.util.XiaoTianBroadcastManager
import com.xiaotian.view.pullrefresh.AbsPullRecycleView
import com.xiaotian.view.pullrefresh.AbsPullRefreshListView
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView

/**
 * Registers itself as the DiscoverBanner.RefreshListener when it creates the banner, so a refresh
 * in the banner reaches onRefresh.
 */
class FragmentDictumList : BaseFragment(), DiscoverBanner.RefreshListener {
    private var savedState: Bundle? = null
    private lateinit var activity: BaseActivity
    private lateinit var broadcastManager: XiaoTianBroadcastManager

    private lateinit var rootView: View
    private lateinit var statusHolderView: View
    private lateinit var pullRefreshView: PullRefreshRecycleView
    private lateinit var adapter: DictumAdapter
    private lateinit var layoutInflater: LayoutInflater
    // Kept in the arguments, so a page the fragment manager restores still knows its category.
    var dictumType: String?
        get() = arguments?.getString("dictumType")
        set(value) { arguments = (arguments ?: Bundle()).apply { putString("dictumType", value) } }
    var discoverPage: String?
        get() = arguments?.getString("discoverPage")
        set(value) { arguments = (arguments ?: Bundle()).apply { putString("discoverPage", value) } }
    private lateinit var likeReceiver: DictumLikeReceiver

    // FragmentDiscover names the category page it shows: that list reads the database again.
    private val pageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.getStringExtra("discoverPage") == discoverPage) adapter.loadingFirstPageData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The first call builds everything. Later calls, such as when the fragment comes back from
        // the back stack, reuse the cached rootView, so rows and scroll state are kept.
        if (!::rootView.isInitialized) {
            layoutInflater = inflater
            activity = getActivity() as BaseActivity
            broadcastManager = XiaoTianBroadcastManager.getInstance(activity)

            if (savedState == null && savedInstanceState != null) {
                savedState = savedInstanceState
            }

            // Inflated with no parent; the caller adds the returned view to its container.
            rootView = inflater.inflate(R.layout.layout_pull_recycleview, null)
            pullRefreshView = rootView.findViewById(R.id.pull_recycleView)
            statusHolderView = rootView.findViewById(R.id.v_status_holder)
            adapter = DictumAdapter(this@FragmentDictumList, pullRefreshView)
            adapter.pageSize = 10
            adapter.initializingData()
            // Both receivers use XiaoTianBroadcastManager, so they are unregistered through the
            // same manager in onDestroy.
            likeReceiver = DictumLikeReceiver(adapter, adapter.repository)
            broadcastManager.registerReceiver(likeReceiver, IntentFilter(DictumLikeReceiver.ACTION))
            broadcastManager.registerReceiver(pageReceiver, IntentFilter(IntentAction.getAction()))

        } else {
            // A View can have only one parent, and adding the cached view to a new container while
            // it still sits in the old one throws IllegalStateException.
            if (rootView.parent != null) {
                val parent = rootView.parent as ViewGroup
                parent.removeView(rootView)
            }
        }
        // Runs on every onCreateView, the cached-view path included.
        if (AppConfig.adEnabled) {
            AdLoader(activity, 5, 1)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receivers are removed here and not in onDestroyView because they hold the adapter, which
     * lives as long as the cached view. The isInitialized checks cover a fragment destroyed before
     * its first onCreateView.
     */
    override fun onDestroy() {
        if (this::likeReceiver.isInitialized) broadcastManager.unregisterReceiver(likeReceiver)
        if (this::broadcastManager.isInitialized) broadcastManager.unregisterReceiver(pageReceiver)
        super.onDestroy()
    }

    /**
     * The base class keeps the rows in the ArrayList passed here, and onLoadingSuccess adds each
     * page to it. Rows of type 5 get a plain holder that hosts an express ad instead of a
     * DictumViewHolder.
     */
    class DictumAdapter(context: FragmentDictumList, pullRefreshView: AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>>) : PullRefreshAdapterRecycleView<Dictum, DictumViewHolder>(pullRefreshView, ArrayList<Dictum>()) {
        private val inflater: LayoutInflater
        private val dateTime: UtilDateTime
        val repository: DictumDao
        val context: FragmentDictumList
        var headerData: DiscoverBanner.DiscoverBannerData? = null
        var headerPresenter: DiscoverBanner? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            // The holder from super is built first and then dropped for type 5, so ad rows never
            // inflate the dictum layout.
            if (viewType == 5) {
                return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.gdt_express_ad, parent, false)) {}
            }
            return holder
        }

        override fun getItemViewHolder(parent: ViewGroup, viewType: Int): DictumViewHolder {
            val layoutView = inflater.inflate(R.layout.item_dictum_story, parent, false)
            return DictumViewHolder(layoutView)
        }

        override fun getItemViewType(position: Int): Int {
            val itemViewType = super.getItemViewType(position)
            if (itemViewType == 1) {
                // Row positions count the header, but data indexes do not; with a header, position
                // 3 reads data index 2.
                val realPosition = if (headerView != null) position - 1 else position
                val data = getItemData(realPosition) as Dictum?
                // entries without an id are ad placeholders
                if (!UtilNotNull.check(data?.dictumId)) {
                    return 5
                }
            }
            return itemViewType
        }

        /**
         * page starts at 1 while the query offset starts at 0, hence page - 1. Rows are ordered by
         * dictum_id, newest first.
         */
        override fun loadingPageData(page: Int, pageSize: Int) {
            context.httpExecutor?.execute(context.activity, object : HttpAsyncExecutor.RequestTask<String, String, Boolean>() {
                private var pageData: MutableList<Dictum>? = null

                override fun doInBackground(vararg params: String): Boolean {
                    pageData = repository.queryDictumsByCategory(context.dictumType, "dictum_id", "DESC", page - 1, pageSize)
                    // Only the first page sets the banner, and only for the two named categories.
                    // Five random rows are flagged hot for the first and recommend for the second.
                    // Any other category leaves headerData as it was.
                    if (page == 1) {
                        if (context.dictumType == "寓言故事") {
                            val list = repository.queryRandomDictums("hot=?", arrayOf("1"), 0, 5)
                            if (UtilNotNull.check(list)) {
                                headerData = DiscoverBanner.DiscoverBannerData().apply {
                                    title = "热门故事"
                                    dictums = list
                                }
                            }
                        } else if (context.dictumType == "成语") {
                            val list = repository.queryRandomDictums("recommend=?", arrayOf("1"), 0, 5)
                            if (UtilNotNull.check(list)) {
                                headerData = DiscoverBanner.DiscoverBannerData().apply {
                                    title = "推荐故事"
                                    dictums = list
                                }
                            }
                        }
                    }
                    addAdPlaceholder(pageData)
                    return true
                }

                // Inserts one empty Dictum, which has no id and so becomes an ad row. With random
                // 0.37 on a 10-row page, 37 % 10 = 7, so the ad goes in at index 7 and the page
                // grows to 11 rows.
                fun addAdPlaceholder(list: MutableList<Dictum>?) {
                    if (UtilNotNull.check(list) && AppConfig.adEnabled && null != list) {
                        val random = Math.random()
                        list.add(((random * 100) % list.size).toInt(), Dictum())
                    }
                }

                // The isDestroyed check stops a late result from touching views after the fragment
                // is gone. Each load builds a new DiscoverBanner from headerData, and
                // setHeaderView(null) is called when there is no banner.
                override fun onPostExecute(success: Boolean?) {
                    if (context.isDestroyed)
                        return
                    if (success!!) {
                        var headerView: View? = null
                        if (null != headerData) {
                            headerPresenter = DiscoverBanner(context.activity, context)
                            headerPresenter?.let {
                                it.setData(headerData)
                                headerView = it.contentView
                            }
                        }
                        setHeaderView(headerView)
                        onLoadingSuccess(pageData)
                    }
                }

                // Shows the first progress value as a long toast.
                override fun onProgressUpdate(vararg values: String?) {
                    Toast.makeText(context.activity, values[0] ?: "", Toast.LENGTH_LONG).show()
                }
            })
        }

        /**
         * Swaps new random rows into the existing headerData in place and builds no new banner. If
         * no first page has made headerData yet, the query still runs but nothing changes.
         * resetScroll then runs on the banner that is already shown.
         */
        fun loadHeaderData() {
            context.httpExecutor?.execute(context.activity, object : HttpAsyncExecutor.RequestTask<String, String, Boolean>() {
                override fun doInBackground(vararg params: String): Boolean {
                    var header: List<Dictum>? = null
                    if (context.dictumType == "寓言故事") {
                        header = repository.queryRandomDictums("hot=?", arrayOf("1"), 0, 5)
                    } else if (context.dictumType == "成语") {
                        header = repository.queryRandomDictums("recommend=?", arrayOf("1"), 0, 5)
                    }
                    if (UtilNotNull.check(header)) {
                        headerData?.dictums = header
                    }
                    return true
                }

                override fun onPostExecute(success: Boolean?) {
                    if (success!!) {
                        headerPresenter?.resetScroll()
                    }
                }
            })
        }

        override fun onBindViewHolder(holder: DictumViewHolder, data: Dictum?) {
            super.onBindViewHolder(holder, data)
            holder.bind(context.activity, data)
        }

        /**
         * Starts loading the next page once a bound position comes within five of dataCount. With
         * dataCount 10, binding position 6 triggers the load.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position > dataCount - 5) {
                loadingNextPageData()
            }
            super.onBindViewHolder(holder, position)
            if (AppConfig.adEnabled) {
                AdLoader(context.activity, 20, 1)
            }
            // Fills the ad holder's fl_express_ad container each time an ad row is bound.
            if (getItemViewType(position) == 5) {
                AdDispatcher.createAd(context.activity, holder.itemView.findViewById<View>(R.id.fl_express_ad) as ViewGroup?, 0)
            }
        }

        /**
         * The adapter keeps the fragment, not a copy of its fields, so dictumType and httpExecutor
         * are read from it at the time each query runs.
         */
        init {
            inflater = LayoutInflater.from(context.activity)
            dateTime = UtilDateTime()
            repository = DictumDao(context.activity)
            this.context = context
        }
    }

    /**
     * A banner refresh reloads only the header rows; the list pages stay as they are.
     */
    override fun onRefresh() {
        adapter.loadHeaderData();
    }
}
