/*
 * Searches the local dictum database as the user types and shows the results in a paged
 * pull-to-refresh list with ad slots. afterTextChanged stores the trimmed keyword and re-posts
 * message 17417 with a 600 ms delay. Because of that delay, only a pause in typing makes the
 * handler scroll to the top and reload the first page. The adapter's loadingPageData ends at once
 * with null data for an unusable keyword. Otherwise it runs searchDictums in a background task on
 * the activity's httpExecutor, mixes in one blank Dictum as an ad slot when ads are on, and passes
 * the list to onLoadingSuccess. A scroll listener hides the keyboard on a fast scroll, and rows
 * without a dictumId are bound as ads.
 */
package com.talretra.englishdictumstory.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.banner.DictumViewHolder
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.ActivityHelper
import com.talretra.englishdictumstory.data.DictumDao
import com.talretra.englishdictumstory.data.InputMethodHelper
import com.talretra.englishdictumstory.database.Dictum
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilNotNull
import com.xiaotian.view.pullrefresh.AbsPullRecycleView
import com.xiaotian.view.pullrefresh.AbsPullRefreshListView
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView
import java.util.ArrayList

class ActivityDictumSearch : BaseActivity(), TextWatcher {
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var adapter: DictumSearchAdapter
    private lateinit var pullRefreshView: PullRefreshRecycleView
    /**
     * Updated on every text change and read by the adapter through getKeyword, including from the
     * background task, which uses whatever value is current when the task runs.
     */
    private var keyword: String? = null
    private lateinit var keyEditText: EditText

    fun getKeyword(): String? {
        return keyword
    }

    // Reloads the first page once typing has paused
    private val handler: Handler = Handler(Handler.Callback { msg: Message ->
        if (msg.what == 17417) {
            // Jumps back to the top so a new result set starts in view. This is skipped when the
            // layout manager was not a LinearLayoutManager.
            layoutManager?.scrollToPosition(0)
            adapter.loadingFirstPageData()
        }
        // Returning true marks every message as handled, including ones with other codes.
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dictum_search)
        ActivityHelper.attachActivity(this)
        pullRefreshView = findViewById(R.id.pull_recycleView)
        keyEditText = findViewById(R.id.et_nav_key)
        keyEditText.addTextChangedListener(this)
        // Focus is requested from a posted Runnable, so it runs after the current onCreate work
        // has finished.
        keyEditText.post(Runnable { keyEditText.requestFocus() })
        findViewById<View>(R.id.tv_nav_cancel).setOnClickListener { v: View? -> finish() }
        pullRefreshView.loadingView.emptyHint
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.loading_empty_order,
                0, 0
            )
        pullRefreshView.loadingView.emptyHint.setText("无数据 重新输入关键字吧~")
        pullRefreshView.loadingView.emptyBtn.setVisibility(View.GONE)
        // The safe casts leave these null when the view types differ, and then neither the scroll
        // listener nor the scroll to top takes effect.
        val recyclerView: RecyclerView? =
            this.pullRefreshView.pullListView.absPullView as? RecyclerView
        layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a scroll step larger than 100 pixels while the field has focus drops the
                // focus and hides the keyboard; slower scrolling leaves typing undisturbed.
                if (dy > 100 && keyEditText.hasFocus()) {
                    keyEditText.clearFocus()
                    InputMethodHelper.hideSoftInput(activity, keyEditText)
                }
            }
        })
        adapter = DictumSearchAdapter(
            this,
            pullRefreshView
        )
        // Each search page asks searchDictums for 10 rows.
        adapter.setPageSize(10)
        adapter.initializingData()
        if (AppConfig.adEnabled) {
            AdDispatcher.showOverlay(this, 5, 1, true)
        }
    }

    /**
     * Same item model as the liked/shared list: Dictum rows, where a blank Dictum without a
     * dictumId marks an ad slot.
     */
    class DictumSearchAdapter(
        val context: ActivityDictumSearch, pullRefreshView: AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>>
    ) : PullRefreshAdapterRecycleView<Any?, RecyclerView.ViewHolder>(pullRefreshView, ArrayList()) {
        private val inflater: LayoutInflater
        private val dateTime: UtilDateTime = UtilDateTime()
        private val dictumDao: DictumDao

        init {
            inflater = LayoutInflater.from(context.getActivity())
            dictumDao = DictumDao(context.getActivity())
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
            holder.bind(context, dictum)
        }

        override fun getItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createDictumViewHolder(parent, viewType)
        }

        override fun getItemViewType(position: Int): Int {
            var viewType: Int = super.getItemViewType(position)
            // Only view type 1 from the superclass is checked against the data; other types pass
            // through unchanged.
            if (viewType == 1) {
                // A header view shifts positions by one, so adapter position 1 maps to data index
                // 0.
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

        override fun loadingPageData(page: Int, pageSize: Int) {
            // When the keyword fails UtilNotNull.check, the page completes with null data and no
            // query is run. Since the keyword is trimmed, input made only of spaces reaches this
            // check as an empty string.
            if (!UtilNotNull.check(context.getKeyword())) {
                onLoadingSuccess(null)
                return
            }
            // With no executor, nothing is loaded and onLoadingSuccess is not called.
            val executor: HttpAsyncExecutor? = context.httpExecutor
            executor?.execute(
                context.getActivity(),
                object : HttpAsyncExecutor.RequestTask<String, String, Boolean>() {
                    private var loadedDictums: MutableList<Dictum?>? = null

                    public override fun doInBackground(vararg args: String?): Boolean {
                        // Searches for the keyword using the column list
                        // "title,category,dictum_id,content" in ascending order. The page number
                        // is passed as page - 1, so page 1 becomes 0.
                        loadedDictums = getDictumDao().searchDictums(
                            context.getKeyword(),
                            "title,category,dictum_id,content", "ASC",
                            page - 1,
                            pageSize
                        )
                        insertRandomAd(loadedDictums)
                        return true
                    }

                    // doInBackground always returns true, so the results are always delivered.
                    public override fun onPostExecute(success: Boolean?) {
                        if (success!!) {
                            onLoadingSuccess(loadedDictums)
                        }
                    }

                    // Inserts an empty dictum as an ad placeholder at a random position
                    fun insertRandomAd(dictums: MutableList<Dictum?>?) {
                        // The index comes from the random value scaled to [0, 100) modulo the list
                        // size. For example, 4 results and a random value of 0.25 give 25 % 4 = 1,
                        // so the slot is inserted at index 1. The slot never goes after the last
                        // item.
                        if (UtilNotNull.check(dictums) && AppConfig.adEnabled && dictums != null) {
                            dictums.add(
                                (Math.random() * 100 % dictums.size).toInt(), Dictum()
                            )
                        }
                    }

                    // Shows the first progress value as a long toast, or an empty string if it is
                    // null.
                    public override fun onProgressUpdate(vararg values: String?) {
                        Toast.makeText(context.getActivity(), values[0] ?: "", Toast.LENGTH_LONG)
                            .show()
                    }
                })
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Prefetch: once binding passes getDataCount() - 5, for example position 6 of 10
            // loaded rows, the next page is requested.
            if (position > getDataCount() - 5) {
                loadingNextPageData()
            }
            super.onBindViewHolder(holder, position)
            if (AppConfig.adEnabled) {
                AdLoader(
                    context.getActivity(), 20,
                    1
                )
            }
            // Rows of view type 5 get an ad created in their fl_express_ad container.
            if (getItemViewType(position) == 5) {
                AdDispatcher.createAd(
                    context.getActivity(),
                    holder.itemView.findViewById(R.id.fl_express_ad), 0
                )
            }
        }

        /**
         * The casts rely on data rows coming from getItemViewHolder and holding Dictum items.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
            bindItemViewHolder(holder as DictumViewHolder, data as Dictum?)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder =
                super.onCreateViewHolder(parent, viewType)
            // Ad slots replace the holder the superclass built with a plain holder for the ad
            // layout.
            if (viewType == 5) {
                val view: View = inflater.inflate(
                    R.layout.gdt_express_ad, parent,
                    false
                )
                return object : RecyclerView.ViewHolder(view) {}
            }
            return viewHolder
        }
    }

    /**
     * Only afterTextChanged acts on input; the other TextWatcher callbacks are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Debounce: typing "ab" and then "abc" 300 ms later cancels the first pending message, so one
     * reload runs 600 ms after the last change.
     */
    override fun afterTextChanged(s: Editable?) {
        keyword = keyEditText.getText().toString().trim()
        handler.removeMessages(17417)
        handler.sendEmptyMessageDelayed(17417, 600)
    }
}
