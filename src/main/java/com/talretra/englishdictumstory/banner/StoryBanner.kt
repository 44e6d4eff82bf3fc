/*
 * Shows an auto-scrolling image banner of dictums with a circle indicator, a title that follows
 * the current page, and today's month, day and weekday. Each setData call stops any running auto
 * scroll, then either hides the banner area or installs a new BannerPagerAdapter on the pager.
 * After that adapter is built, the indicator is attached to the pager. The indicator and a title
 * updater are also registered as banner listeners, so both receive list indexes rather than raw
 * pager positions. Page clicks come back through onItemClick, which looks the index up in the list
 * last given to setData.
 */
package com.talretra.englishdictumstory.banner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.activity.ActivityDictumDetail
import com.talretra.englishdictumstory.activity.BaseActivity
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.database.Dictum
import com.talretra.englishdictumstory.view.BannerCirclePageIndicator
import com.talretra.englishdictumstory.view.NestedViewPager
import com.talretra.englishdictumstory.view.OnBannerPageChangeListener
import com.talretra.englishdictumstory.view.ScaleLayout
import com.xiaotian.util.UtilNotNull
import java.util.Calendar

class StoryBanner(val context: Context?) : BannerPagerAdapter.OnItemClickListener {
    private var bannerAdapter: BannerPagerAdapter? = null
    /**
     * Must be the same list the current adapter shows, because onItemClick indexes it with the
     * adapter's positions; setData sets both.
     */
    private var dictums: List<Dictum>? = null
    private val inflater = LayoutInflater.from(context)
    /**
     * Indexed by Calendar.MONTH, which starts at 0 for January.
     */
    private val monthNames = arrayOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")
    private val weekdayNames = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
    private val contentView: View = inflater.inflate(R.layout.item_banner_story, null)
    private val viewPager = contentView.findViewById<NestedViewPager>(R.id.viewPager)
    private val flIndicator = contentView.findViewById<ScaleLayout>(R.id.fl_banner)
    private val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
    private val tvMonth = contentView.findViewById<TextView>(R.id.tv_month)
    private val tvDay = contentView.findViewById<TextView>(R.id.tv_day)
    private val tvWeek = contentView.findViewById<TextView>(R.id.tv_weekday)
    private val indicator = contentView.findViewById<BannerCirclePageIndicator>(R.id.banner_indicator)

    val view: View
        get() = contentView

    init {
        // The ad slots are filled later on the UI thread, and only when the context is a
        // BaseActivity.
        if (AppConfig.isAdEnabled()) {
            contentView.post {
                if (context is BaseActivity) {
                    AdDispatcher.showBanner(context, contentView.findViewById(R.id.fl_0))
                    AdDispatcher.showAd(context, contentView.findViewById(R.id.fl_1))
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        val args = Bundle()
        // position is the list index stored on the clicked page, so it stays within dictums.
        args.putSerializable("com.talretra.englishdictumstory.common.KEY_DICTUM", dictums!![position])
        if (context is BaseActivity) {
            context.startActivity(ActivityDictumDetail::class.java, args)
        }
    }

    fun setData(data: List<Dictum>) {
        dictums = data
        if (bannerAdapter != null) {
            // Stops the old banner's auto scroll before the area is either hidden or rebuilt.
            indicator.stopAutoScroll()
        }
        if (!UtilNotNull.check(data)) {
            // The old adapter is left on the pager, but its area is hidden.
            flIndicator.visibility = View.GONE
            return
        }
        flIndicator.visibility = View.VISIBLE
        bannerAdapter = null
        // Detaching first means the pager drops the old pages before the new adapter sets itself
        // as adapter.
        viewPager.adapter = null
        // The constructor attaches the adapter to the pager and clears the pager's page listeners,
        // which is why the indicator is wired up after this line.
        bannerAdapter = BannerPagerAdapter(context, viewPager, data)
        indicator.setViewPager(viewPager)
        indicator.setAutoScroll(true)
        indicator.startAutoScroll()
        // The indicator gets the real item count, not the adapter's Int.MAX_VALUE page count.
        indicator.setCount(data.size)
        bannerAdapter?.setItemClickListener(this)
        bannerAdapter?.addBannerPageChangeListener(indicator)
        bannerAdapter?.addBannerPageChangeListener(object : OnBannerPageChangeListener {
            override fun onPageChanged(position: Int) {
                // The adapter passes position modulo the list size, so this index is always within
                // data.
                tvTitle.text = data[position].title
            }
        })
        tvTitle.text = data[0].title
        val calendar = Calendar.getInstance()
        // For March, Calendar.MONTH is 2, so monthNames gives "MAR".
        val month = calendar.get(Calendar.MONTH)
        val week = calendar.get(Calendar.DAY_OF_WEEK)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        tvMonth.text = monthNames[month]
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and weekdayNames begins with
        // Sunday.
        tvWeek.text = weekdayNames[week - 1]
        // The day is zero-padded to two digits, so the 5th shows as "05".
        tvDay.text = String.format("%1$02d", day)
    }
}
