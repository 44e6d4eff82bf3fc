/*
 * Shows the stories the user has liked or shared, read from the local dictum database into a paged
 * pull-to-refresh list with ad slots mixed in. onCreate reads the "type" extra, sets up the
 * empty-state view, and builds the adapter with a page size of 10 before asking it to start
 * loading. Each page query runs in a background task on the activity's httpExecutor. When ads are
 * enabled, one blank Dictum is inserted at a random index, and the finished list is passed to
 * onLoadingSuccess. getItemViewType gives rows with no dictumId view type 5, which
 * onCreateViewHolder inflates as an ad container and onBindViewHolder fills through AdDispatcher.
 */
package com.talretra.englishdictumstory.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.banner.DictumViewHolder
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.ActivityHelper
import com.talretra.englishdictumstory.data.DictumDao
import com.talretra.englishdictumstory.database.Dictum
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilNotNull
import com.xiaotian.view.pullrefresh.AbsPullRecycleView
import com.xiaotian.view.pullrefresh.AbsPullRefreshListView
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView
import java.util.ArrayList

class ActivityDictumListMine : BaseActivity() {
    /**
     * 0 selects liked stories and any other value selects shared ones; set once in onCreate and
     * read by the adapter's background query through getType.
     */
    private var type: Int = 0
    private lateinit var adapter: DictumListAdapter
    private lateinit var pullRefreshView: PullRefreshRecycleView
    fun getType(): Int {
        return type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dictum_list)
        ActivityHelper.attachActivity(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v: View? -> finish() }
        // With no extra, the value defaults to 0, so the liked list is shown.
        type = intent.getIntExtra("type", 0)
        // The toolbar title is picked by the same type test the query uses.
        findViewById<Toolbar>(R.id.toolbar).title =
            if (type == 0) "喜欢的故事" else "分享的故事"
        pullRefreshView = findViewById(R.id.pull_recycleView)
        pullRefreshView.loadingView.emptyHint
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.loading_empty_order,
                0, 0
            )
        pullRefreshView.loadingView.emptyHint.text = "还无数据哦 请先去阅读故事吧~"
        pullRefreshView.loadingView.emptyBtn.visibility = View.GONE
        adapter = DictumListAdapter(
            this,
            pullRefreshView
        )
        // The page size is set before the first load so that every queryDictums call receives 10
        // as its pageSize.
        adapter.setPageSize(10)
        adapter.initializingData()
        if (AppConfig.adEnabled) {
            AdDispatcher.showOverlay(this, 5, 1, true)
        }
    }

    /**
     * Adapter whose items are Dictum objects. A blank Dictum with no dictumId stands for an ad
     * slot rather than a story.
     */
    class DictumListAdapter(
        val context: ActivityDictumListMine,
        pullRefreshView: AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>>
    ) : PullRefreshAdapterRecycleView<Any?, RecyclerView.ViewHolder>(pullRefreshView, ArrayList()) {
        private val inflater: LayoutInflater
        private val dateTime: UtilDateTime = UtilDateTime()
        private val dictumDao: DictumDao

        init {
            inflater = LayoutInflater.from(context.activity)
            dictumDao = DictumDao(this.context.activity)
        }

        fun createDictumViewHolder(parent: ViewGroup, viewType: Int): DictumViewHolder {
            val view: View = inflater.inflate(R.layout.item_dictum_story, parent, false)
            return DictumViewHolder(view)
        }

        fun getDictumDao(): DictumDao {
            return dictumDao
        }

        fun bindItemViewHolder(holder: DictumViewHolder, dictum: Dictum?) {
            super.onBindViewHolder(holder, dictum)
            holder.bind(context.activity, dictum)
        }

        override fun getItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return this.createDictumViewHolder(parent, viewType)
        }

        override fun getItemViewType(position: Int): Int {
            // Only view type 1 from the superclass is treated as a data row here; any other type
            // is returned unchanged.
            var viewType: Int = super.getItemViewType(position)
            if (viewType == 1) {
                // With a header view present, adapter positions are shifted by one, so position 3
                // reads data index 2.
                val pos: Int =
                    if (headerView != null) position - 1 else position
                val dictum: Dictum? = getItemData(pos) as Dictum?
                // An entry without a dictum id is an ad placeholder
                if (!UtilNotNull.check(dictum?.dictumId)) {
                    viewType = 5
                }
            }
            return viewType
        }

        /**
         * page is passed to the DAO as page - 1, so page 1 becomes 0.
         */
        override fun loadingPageData(page: Int, pageSize: Int) {
            // If the activity has no executor, nothing runs and onLoadingSuccess is never called
            // for this page.
            val executor: HttpAsyncExecutor? = context.httpExecutor
            executor?.execute(
                context.activity, object : HttpAsyncExecutor.RequestTask<String, String, Boolean>() {
                    // Written in doInBackground and read later in onPostExecute.
                    private var loadedDictums: MutableList<Dictum?>? = null
                    override fun doInBackground(vararg args: String): Boolean {
                        val dictumDao: DictumDao = getDictumDao()
                        val selection: String
                        // Paired with the argument "1", the selection keeps rows whose liked or
                        // shared column is 1, newest dictum_id first.
                        if (context.getType() == 0) {
                            selection = "liked=?"
                        } else {
                            selection = "shared=?"
                        }
                        loadedDictums = dictumDao.queryDictums(
                            selection, arrayOf("1"), "dictum_id", "DESC",
                            page - 1, pageSize
                        )
                        insertRandomAd(loadedDictums)
                        return true
                    }

                    override fun onPostExecute(success: Boolean?) {
                        // doInBackground only ever returns true, so every completed task reports
                        // its list.
                        if (success!!) {
                            onLoadingSuccess(loadedDictums)
                        }
                    }

                    // Inserts an empty dictum as an ad placeholder at a random position
                    fun insertRandomAd(dictums: MutableList<Dictum?>?) {
                        // Math.random() * 100 falls in [0, 100), and the remainder by size gives
                        // [0, size). For example, 10 items and a random value of 0.537 give 53.7 %
                        // 10 = 3.7, so the blank entry goes in at index 3. The index is always
                        // below size, so the slot is never added last.
                        if (UtilNotNull.check(dictums) && AppConfig.adEnabled && dictums != null) {
                            dictums.add(
                                (Math.random() * 100 % dictums.size).toInt(), Dictum()
                            )
                        }
                    }

                    // Shows the first progress value as a long toast, using an empty string when
                    // it is null.
                    override fun onProgressUpdate(vararg values: String?) {
                        Toast.makeText(context.activity, values[0] ?: "", Toast.LENGTH_LONG).show()
                    }
                })
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Prefetch: with 20 loaded items, binding position 16 or later requests the next page.
            if (position > this.getDataCount() - 5) {
                loadingNextPageData()
            }
            if (AppConfig.adEnabled) {
                AdLoader(
                    context.activity, 20,
                    1
                )
            }
            // Ad-slot rows get an ad created inside their fl_express_ad container.
            if (getItemViewType(position) == 5) {
                AdDispatcher.createAd(
                    context.activity,
                    holder.itemView.findViewById(R.id.fl_express_ad), 0
                )
            }
            super.onBindViewHolder(holder, position)
        }

        /**
         * The casts rely on data rows being created by getItemViewHolder and holding Dictum items.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
            bindItemViewHolder(holder as DictumViewHolder, data as Dictum?)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder =
                super.onCreateViewHolder(parent, viewType)
            // Ad slots use the ad layout in an anonymous holder instead of the holder the
            // superclass built.
            if (viewType == 5) {
                val view: View = inflater.inflate(
                    R.layout.gdt_express_ad, parent, false
                )
                return object : RecyclerView.ViewHolder(view) {}
            }
            return viewHolder
        }
    }
}
