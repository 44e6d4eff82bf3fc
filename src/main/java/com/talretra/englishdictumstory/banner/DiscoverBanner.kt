/*
 * Shows a horizontal list of dictum cards with a title, an icon, a refresh action and optional ad
 * slots, all inflated from one layout. setData keeps the given DiscoverBannerData object, fills
 * the title and icon, builds a new adapter and restores the saved scroll. While the list scrolls,
 * the scroll listener writes the first visible position and its offset back into that same object.
 * A caller that keeps the object and passes it to setData again therefore gets the list back where
 * it was. Refresh clicks go to the RefreshListener, and each card opens the detail screen for its
 * dictum.
 */
package com.talretra.englishdictumstory.banner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.activity.ActivityDictumDetail
import com.talretra.englishdictumstory.activity.BaseActivity
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.DisplayUtil
import com.talretra.englishdictumstory.data.ImageLoader
import com.talretra.englishdictumstory.database.Dictum
import com.talretra.englishdictumstory.view.decoration.DividerDecorationBuilder

class DiscoverBanner(
    val context: Context?,
    private val listener: RefreshListener
) : View.OnClickListener, BannerPagerAdapter.OnItemClickListener {

    /**
     * Shared with the caller: while it is the current bannerData, the scroll listener keeps
     * overwriting scrollPosition and scrollOffset.
     */
    class DiscoverBannerData {
        var scrollOffset: Int? = null
        var scrollPosition: Int? = null
        var title: String? = null
        var dictums: List<Dictum>? = null
    }

    class DictumViewHolder(private val context: Context?, itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Each holder builds its own image request from the context.
         */
        private val imageRequest = ImageLoader.createRequest(context)
        private val iv = itemView.findViewById<ImageView>(R.id.iv)
        private val tvName = itemView.findViewById<TextView>(R.id.tv_title)
        private val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        /**
         * Set by bind and read when the card is clicked.
         */
        private var dictum: Dictum? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val args = Bundle()
            // The key string must match the one the detail screen reads; a null dictum is put in
            // as null.
            args.putSerializable("com.talretra.englishdictumstory.common.KEY_DICTUM", dictum)
            // Only a BaseActivity context can open the detail screen; with any other context the
            // click does nothing.
            if (context is BaseActivity) {
                context.startActivity(ActivityDictumDetail::class.java, args)
            }
        }

        fun bind(dictum: Dictum?) {
            this.dictum = dictum
            ImageLoader.loadImage(imageRequest, iv, dictum?.coverImage)
            tvName.text = dictum?.title
            tvContent.text = dictum?.content
        }
    }

    class DictumBannerAdapter(val context: Context?, private var dictums: List<Dictum>?) :
            RecyclerView.Adapter<DictumViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        fun setDictums(dictums: List<Dictum>?) {
            this.dictums = dictums
            // Redraws every card, because any list size or order may have changed.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DictumViewHolder {
            // Inflated without a parent, so the card's root layout parameters are not applied from
            // the RecyclerView.
            return DictumViewHolder(context, inflater.inflate(R.layout.item_dictum_banner, null))
        }

        override fun getItemCount(): Int {
            // A null list shows no cards.
            return dictums?.size ?: 0
        }

        override fun onBindViewHolder(holder: DictumViewHolder, position: Int) {
            holder.bind(dictums?.get(position))
        }
    }
    private val layoutManager = LinearLayoutManager(context)
    private val inflater = LayoutInflater.from(context)
    val contentView: View = inflater.inflate(R.layout.item_banner_discover, null)
    private val tvTitle = contentView.findViewById<TextView>(R.id.tv_tip)
    private val ivTitle = contentView.findViewById<ImageView>(R.id.iv_tip)
    private val tvMore = contentView.findViewById<TextView>(R.id.tv_more)
    private val rv = contentView.findViewById<RecyclerView>(R.id.rv)
    /**
     * Null until setData runs, and replaced by a new adapter on every call.
     */
    private var bannerAdapter: DictumBannerAdapter? = null
    var bannerData: DiscoverBannerData? = null
        private set

    init {
        val llRefresh = contentView.findViewById<View>(R.id.ll_refresh)
        // ll_refresh is the only view that uses this class as its click listener, so every click
        // here is a refresh.
        llRefresh.setOnClickListener(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = layoutManager
        // Card size does not change the list's own size, so layout passes can be skipped when
        // items change.
        rv.setHasFixedSize(true)
        // Leaves a 6 dp white gap between cards.
        rv.addItemDecoration(DividerDecorationBuilder(context).color(R.color.white).size(DisplayUtil.dpToPx(context, 6)).build())
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Records the first visible item and its left edge past the padding, which is 0 or
                // negative when that item is partly scrolled out.
                val pos = layoutManager.findFirstVisibleItemPosition()
                val offset = (layoutManager.findViewByPosition(pos)?.left ?: 0) - rv.paddingLeft
                // Written into the object last given to setData, so the caller's data object keeps
                // the latest scroll.
                bannerData?.scrollPosition = pos
                bannerData?.scrollOffset = offset
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        if (AppConfig.isAdEnabled()) {
            // Posting defers the ad setup until the UI thread handles the queued message, after
            // this constructor returns.
            contentView.post {
                if (context is BaseActivity) {
                    AdDispatcher.showBanner(context, contentView.findViewById(R.id.fl_0))
                    AdDispatcher.showAd(context, contentView.findViewById(R.id.fl_1))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        listener.onRefresh()
    }

    override fun onItemClick(position: Int) {}

    fun resetScroll() {
        // Jumps back to the first card, then reloads the adapter with the current data's list;
        // before the first setData the adapter is null and only the scroll happens.
        layoutManager.scrollToPosition(0)
        bannerAdapter?.setDictums(bannerData?.dictums)
    }

    fun setData(data: DiscoverBannerData?) {
        bannerData = data
        tvTitle.text = data?.title
        // Only a title equal to this exact string gets the hot icon; any other title, including
        // null, gets the recommendation icon.
        val dr = if (tvTitle.text == "热门故事") R.drawable.ic_hot else R.drawable.ic_recomment
        ivTitle.setImageResource(dr)
        // Each call creates a new adapter, so holders from the previous list are discarded.
        bannerAdapter = DictumBannerAdapter(context, data?.dictums)
        rv.adapter = bannerAdapter
        // Restore the previous scroll position only when one was recorded.
        if ((data?.scrollPosition ?: 0) != 0 || (data?.scrollOffset ?: 0) != 0) {
            // The saved item goes back to its saved left edge.
            layoutManager.scrollToPositionWithOffset(data?.scrollPosition ?: 0, data?.scrollOffset ?: 0)
        }
    }

    interface RefreshListener {
        fun onRefresh()
    }
}
