/*
 * Shows a paged, pull-to-refresh list of stored dictum messages with ad slots mixed in.
 * onCreateView builds the root view and MessageAdapter once, then reuses that view on later calls.
 * MessageAdapter reads each page from DictumMessageDao on an HttpAsyncExecutor task and, when ads
 * are enabled, appends three empty DictumMessage placeholders. getItemViewType turns any item
 * without a messageId into view type 5, which gets an express ad layout filled by AdDispatcher.
 * Tapping a normal row in MessageViewHolder opens ActivityDictumMessage with the message
 * serialized into a Bundle.
 */
package com.talretra.englishdictumstory.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.DictumMessageDao
import com.talretra.englishdictumstory.data.DisplayUtil
import com.talretra.englishdictumstory.data.ImageLoader
import com.talretra.englishdictumstory.database.DictumMessage
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilNotNull
import com.xiaotian.util.XiaoTianBroadcastManager
import com.xiaotian.view.pullrefresh.AbsPullRecycleView
import com.xiaotian.view.pullrefresh.AbsPullRefreshListView
import com.xiaotian.view.pullrefresh.PullRefreshAdapterRecycleView
import com.xiaotian.view.pullrefresh.PullRefreshRecycleView

class FragmentMessage : BaseFragment() {
    private lateinit var inflater: LayoutInflater
    private lateinit var rootView: View  //跟视图
    private lateinit var pullRefreshView: PullRefreshRecycleView //  上下拉列表
    private lateinit var adapter: MessageAdapter //适配器
    private lateinit var activity: BaseActivity //activity
    private lateinit var broadcastManager: XiaoTianBroadcastManager
    private var savedState: Bundle? = null



    /**
     * Holds the views of one message row and remembers the bound message and context so that
     * onClick can open the detail screen.
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val coverImage: ImageView = itemView.findViewById(R.id.iv_cover)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val contentView: TextView = itemView.findViewById(R.id.tv_content)
        private val dateView: TextView = itemView.findViewById(R.id.tv_date)
        /**
         * Built once per holder from the item view's context and reused on every bind.
         */
        private val glideRequest: RequestBuilder<Drawable> = Glide.with(itemView.context).asDrawable()
        private val dateTime: UtilDateTime = UtilDateTime()
        private var message: DictumMessage? = null
        var context: Context? = null
            private set

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Every read goes through ?., so a null message sets the title and content text to null
         * instead of throwing.
         */
        fun bind(context: Context, message: DictumMessage?) {
            this.message = message
            this.context = context


            ImageLoader.loadImage(glideRequest, coverImage, message?.icon)
            titleView.text = message?.title
            contentView.text = message?.desc

            // The pattern uses Formatter date conversions: %1$tY takes the first argument's
            // four-digit year, and each %< reuses that same argument for the two-digit month and
            // the two-digit day.
            dateView.text = dateTime.formatDate("%1\$tY-%<tm-%<td", message?.date)
        }

        /**
         * The detail screen opens only when bind has set a context that is a BaseActivity;
         * otherwise the click does nothing.
         */
        override fun onClick(v: View?) {
            val bundle = Bundle()
            bundle.putSerializable("com.talretra.englishdictumstory.common.KEY_MESSAGE", message)

            var activity: BaseActivity? = null
            if (context is BaseActivity) {
                activity = context as BaseActivity?
            }
            activity?.startActivity(ActivityDictumMessage::class.java, bundle)
        }

    }

    //获取fragment 上下文
    class MessageAdapter(val context: FragmentMessage, pullRefreshView: AbsPullRefreshListView<AbsPullRecycleView<RecyclerView>>) : PullRefreshAdapterRecycleView<Any?, RecyclerView.ViewHolder>(pullRefreshView, ArrayList<Any?>()) {
        private val inflater: LayoutInflater
        private val dateTime: UtilDateTime
        //获取消息数据库存储
        val messageRepository: DictumMessageDao

        /**
         * All three helpers come from the fragment's activity field, so the adapter must be
         * created after onCreateView assigns activity, as happens just before the adapter is
         * constructed there.
         */
        init {
            this.inflater = LayoutInflater.from(context.activity)
            this.dateTime = UtilDateTime()
            this.messageRepository = DictumMessageDao(context.activity)
        }

        fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): MessageViewHolder {
            val itemView = inflater.inflate(R.layout.item_dictum_message, viewGroup, false)
            return MessageViewHolder(itemView)
        }

        override fun getItemViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            // 构造View视图Holder对象
            return createItemViewHolder(viewGroup, viewType)
        }

        /**
         * Refines the superclass type: 1 means a normal row. When a header is present, the
         * position is shifted down by one to index the data list, so adapter position 3 reads data
         * index 2. A row whose messageId fails UtilNotNull.check, as the appended placeholders do,
         * becomes type 5.
         */
        override fun getItemViewType(position: Int): Int {
            val retVal = super.getItemViewType(position)
            // 1: normal item, 5: express ad item
            if (retVal == 1) {
                var currentPosition = position
                if (headerView != null) {
                    currentPosition -= 1
                }

                val dictumMessage = getItemData<Any>(currentPosition) as DictumMessage?
                if (UtilNotNull.check(dictumMessage?.messageId)) {
                    return retVal
                }
                return 5
            }
            return retVal
        }

        /**
         * page is 1-based, and the DAO takes a zero-based page, so page 1 with pageSize 10 queries
         * (0, 10).
         */
        override fun loadingPageData(page: Int, pageSize: Int) {
            val preferences = context.preferences
            val httpExecutor = context.httpExecutor

            // 下载数据线程
            httpExecutor?.execute(context.activity, object : HttpAsyncExecutor.RequestTask<String, String, Boolean>() {
                private var messages: MutableList<DictumMessage>? = null

                override fun doInBackground(vararg params: String): Boolean? {
                    // Waits half a second on the background thread before reading the database.
                    Thread.sleep(500)

                    // When the first page is reloaded while rows already exist, a toast is posted
                    // before the query runs, whatever the query then returns.
                    if (page == 1 && this@MessageAdapter.itemCount > 0) {
                        sendProgressUpdate("暂无新消息哦~")
                    }
                    // 数据库加载数据
                    messages = messageRepository.queryMessages(page - 1, pageSize)
                    appendPlaceholders(messages)
                    return true
                }

                override fun onPostExecute(result: Boolean?) {
                    // Drops the result once context.isDestroyed is true, so onLoadingSuccess is
                    // not run for a destroyed fragment.
                    if (this@MessageAdapter.context.isDestroyed) {
                        return
                    }
                    if (result!!) {
                        onLoadingSuccess(messages)
                    }
                }

                // appends empty messages that are shown as ad items
                fun appendPlaceholders(list: MutableList<DictumMessage>?) {
                    // Placeholders are added only for a list that passes UtilNotNull.check and
                    // only while ads are enabled. For example, a 10-message page becomes 13 items,
                    // and the last three render as ads.
                    if (!UtilNotNull.check(list)) {
                        return
                    }
                    if (!AppConfig.getAdEnabled()) {
                        return
                    }

                    list?.add(DictumMessage())
                    list?.add(DictumMessage())
                    list?.add(DictumMessage())
                }

                // Shows the first progress value as a long toast, with null replaced by an empty
                // string.
                override fun onProgressUpdate(vararg values: String?) {
                    Toast.makeText(this@MessageAdapter.context.activity, values[0] ?: "", Toast.LENGTH_LONG).show()
                }
            })
        }

        override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
            // Prefetches the next page when binding reaches the last five items. With dataCount
            // 13, any position from 9 upward triggers loadingNextPageData.
            if (position > dataCount - 5) {
                loadingNextPageData()
            }
            super.onBindViewHolder(vh, position)

            // A new AdLoader is constructed on each bind while ads are enabled; the instance is
            // not stored.
            if (AppConfig.getAdEnabled()) {
                AdLoader(context.activity, 20, 1)
            }
            // Type-5 rows pass their fl_express_ad container, inflated from gdt_express_ad in
            // onCreateViewHolder, to AdDispatcher.
            if (getItemViewType(position) == 5) {
                AdDispatcher.createAd(context.activity, vh.itemView.findViewById<View>(R.id.fl_express_ad) as ViewGroup?, 0)
            }
        }

        /**
         * Bridges the superclass's untyped callback to the typed overload below by casting both
         * arguments.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, message: Any?) {
            onBindViewHolder(holder as MessageViewHolder, message as DictumMessage?)
        }

        fun onBindViewHolder(vh: MessageViewHolder, message: DictumMessage?) {
            super.onBindViewHolder(vh, message)
            vh.bind(context.activity, message)
        }

        /**
         * The superclass holder is always created first. For type 5 it is discarded and replaced
         * by a plain holder over the ad layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewholder = super.onCreateViewHolder(viewGroup, viewType)
            if (viewType == 5) {
                val itemView = inflater.inflate(R.layout.gdt_express_ad, viewGroup, false)
                return object : RecyclerView.ViewHolder(itemView) {}
            }
            return viewholder
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view and adapter are built only the first time. Later calls return the same
        // view, and it is first detached from any previous parent, because a view with a parent
        // cannot be added to another container.
        if (!::rootView.isInitialized) {

            this.inflater = inflater

            this.activity = super.getActivity() as BaseActivity
            broadcastManager = XiaoTianBroadcastManager.getInstance(activity)
            // Keeps the first non-null saved bundle and never overwrites it.
            if (savedState == null && savedInstanceState != null) {
                savedState = savedInstanceState
            }
            // Inflated without a parent, so the container is not used when the root is created.
            rootView = inflater.inflate(R.layout.fragment_message, null)
            pullRefreshView = rootView.findViewById(R.id.pull_recycleView)
            // From Lollipop onward, the placeholder view is sized to the status bar height; its
            // params are cast, so it must sit inside a LinearLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val statusBar = rootView.findViewById<View>(R.id.v_status_holder)
                val lp = statusBar.layoutParams as LinearLayout.LayoutParams
                lp.height = DisplayUtil.getStatusBarHeight(getActivity())
                statusBar.layoutParams = lp
            }
            pullRefreshView.setItemDecoration(DisplayUtil.dip2px(activity, 1), ActivityCompat.getColor(activity, R.color.line_color))
            adapter = MessageAdapter(this, pullRefreshView)
            // The page size is set before initializingData starts the first load.
            adapter.setPageSize(10)
            adapter.initializingData()
        } else {
            if (rootView.parent != null) {
                val parent = rootView.parent as ViewGroup
                parent.removeView(rootView)
            }

        }
        // Runs on every onCreateView call, including when the existing root view is reused.
        if (AppConfig.getAdEnabled()) {
            AdLoader(activity, 5, 1)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
