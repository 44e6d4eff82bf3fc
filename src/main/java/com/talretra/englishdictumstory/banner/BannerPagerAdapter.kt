/*
 * Builds an endless image banner on top of a ViewPager and attaches itself to that pager while it
 * is constructed. The constructor clears the pager's page listeners, registers itself, sets itself
 * as adapter and, for more than one item, jumps to a large start position. Every raw pager
 * position is reduced modulo the list size. The result becomes the ImageView tag read by clicks
 * and the index sent to every banner listener. Page listeners added to the pager before
 * construction are removed, so anything that needs page events must be attached afterwards.
 */
package com.talretra.englishdictumstory.banner

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.data.ImageLoader
import com.talretra.englishdictumstory.database.Dictum
import com.talretra.englishdictumstory.view.OnBannerPageChangeListener

class BannerPagerAdapter(
        val context: Context?,
        private val viewPager: ViewPager,
        private val dataSource: List<Dictum>
) : PagerAdapter(), View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Listeners receive an index into dataSource, not the raw pager position.
     */
    private val bannerListeners = ArrayList<OnBannerPageChangeListener>()
    private var listener: OnItemClickListener? = null
    // Start far from zero so the banner can be scrolled in both directions.
    private val startPosition = 0x40000000 - 4
    /**
     * Built once in init and shared by every page; it uses a loading placeholder and no disk
     * cache.
     */
    private val imageRequest: RequestBuilder<Bitmap>

    init {
        // Any page listener left on this pager, for example by an earlier adapter, is dropped
        // here.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(this)
        val options = RequestOptions().placeholder(R.drawable.loading).diskCacheStrategy(DiskCacheStrategy.NONE)
        imageRequest = Glide.with(context!!).asBitmap().apply(options)
        // The adapter is set only after imageRequest exists, because the pager may call
        // instantiateItem right away.
        viewPager.adapter = this
        if (dataSource.size > 1) {
            // With four items, 1073741820 % 4 is 0, so the banner opens on the first item with
            // many pages on either side.
            viewPager.setCurrentItem(startPosition, false)
        }
    }

    /**
     * Each page gets a new view; clicks on it go to this adapter's onClick.
     */
    private fun createImageView(): ImageView {
        val iv = ImageView(context)
        iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        iv.isClickable = true
        iv.setOnClickListener(this)
        iv.scaleType = ImageView.ScaleType.FIT_XY
        return iv
    }

    private fun bindImage(position: Int, dictum: Dictum?, iv: ImageView?) {
        // The tag holds the already reduced list index, which onClick passes on.
        iv?.setTag(R.id.position, position)
        ImageLoader.loadCover(imageRequest, iv, dictum?.coverImage)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * With three items, raw position 1073741822 gives 1073741822 % 3 = 2.
     */
    override fun onPageSelected(position: Int) {
        for (l in bannerListeners) {
            l.onPageChanged(position % dataSource.size)
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun addBannerPageChangeListener(listener: OnBannerPageChangeListener) {
        this.bannerListeners.add(listener)
    }

    /**
     * Views are not reused: the one created in instantiateItem is simply removed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * More than one item reports Int.MAX_VALUE pages; exactly one item gives a single page that
     * cannot scroll, and no items give no page.
     */
    override fun getCount() = if (dataSource.size > 1) Int.MAX_VALUE else dataSource.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With four items, raw position 1073741821 maps to index 1; with no items getCount is 0
        // and no page is requested.
        val index = position % dataSource.size
        val data = dataSource[index]
        val iv = createImageView()
        bindImage(index, data, iv)
        container.addView(iv)
        return iv
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page object is the ImageView itself, so identity comparison is enough.
        return view === `object`
    }

    override fun onClick(v: View?) {
        if (listener != null) {
            // Forwards the list index stored on the clicked view, not the pager position.
            listener!!.onItemClick(v?.getTag(R.id.position) as Int)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
