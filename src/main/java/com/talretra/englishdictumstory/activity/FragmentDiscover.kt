/*
 * Builds a discovery screen with a search button above four tabbed pages of FragmentDictumList,
 * and tells listeners which page is showing. The root view is inflated once and kept in a field,
 * so later onCreateView calls hand back the same view tree. Whenever a page becomes current, or
 * the fragment becomes visible again, its index is broadcast as the "discoverPage" string. The
 * setup order matters: onCreateView assigns broadcastManager, viewPager and tabLayout before
 * setupViewPager runs, because both the listener and the tab binding use them.
 */
package com.talretra.englishdictumstory.activity

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.DisplayUtil
import com.talretra.englishdictumstory.view.HackyViewPager
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.XiaoTianBroadcastManager

/**
 * 发现页的分类tab
 *
 */
class FragmentDiscover : BaseFragment(), View.OnClickListener {
    private lateinit var rootView: View //根布局
    lateinit var inflater: LayoutInflater // 加载类
    private var savedState: Bundle? = null //状态位
    private lateinit var activity: BaseActivity
    private lateinit var broadcastManager: XiaoTianBroadcastManager
    private lateinit var viewPager: HackyViewPager //横向滚动
    private lateinit var tabLayout: TabLayout
    private var pagerAdapter: FragmentDictumPagerAdapter? = null//viewPager的适配器
    private fun setupViewPager() {
        // The adapter reports four pages, so a limit of 4 keeps every page alive instead of
        // letting pages be destroyed and rebuilt during swipes.
        viewPager.offscreenPageLimit = 4
        pagerAdapter = FragmentDictumPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        // 设置viewPager滑动监听，响应页面选中操作
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only pages 0 to 3 get a "discoverPage" value. Any other position still sends a
            // broadcast, but with an empty Bundle that has no key.
            override fun onPageSelected(position: Int) {
                val data = Bundle()
                var pageParam: String? = null
                when (position) {
                    0 -> {
                        pageParam = "0"
                    }
                    1 -> {
                        pageParam = "1"
                    }
                    2 -> {
                        pageParam = "2"
                    }
                    3 -> {
                        pageParam = "3"
                    }
                    else -> {
                    }
                }
                if (pageParam != null) {
                    data.putString("discoverPage", pageParam)
                }
                broadcastManager.sendBroadcast(IntentAction.getAction(),
                        data)
            }
        })
        // onPageSelected does not fire for the page shown first, so page "0" is announced once
        // here. It is posted so the broadcast goes out after the current layout pass.
        viewPager.post {
            val data = Bundle()
            data.putString("discoverPage", "0")
            broadcastManager.sendBroadcast(IntentAction.getAction(), data)
        }
        // 绑定viewPager
        tabLayout.setupWithViewPager(viewPager)
    }

    // findViewById结果缓存
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks up views lazily through the fragment's current view. A null lookup result is stored
     * but retried on the next call because of the null check. When the fragment has no view, null
     * is returned and nothing is cached.
     */
    override fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val fragmentView = this.view ?: return null
            view = fragmentView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Because the root view is reused across onCreateView calls, cached entries are dropped in
     * onDestroyView and then rebuilt on demand.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onClick(v: View?) {
        // Quick repeat clicks are ignored, so a double tap does not open search twice. Only
        // ib_search is registered with this listener, so any click here means search.
        if (UtilDateTime.isClickFast()) {
            return
        }
        activity.startActivity(ActivityDictumSearch::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The first call builds and wires the views. Later calls reuse rootView, which is why each
        // lateinit field is assigned only inside this branch.
        if (!this::rootView.isInitialized) {
            this@FragmentDiscover.inflater = inflater
            activity = getActivity() as BaseActivity
            broadcastManager = XiaoTianBroadcastManager.getInstance(activity)
            // savedState is captured only once, from the first non-null saved instance state.
            if (savedState == null && savedInstanceState != null) {
                savedState = savedInstanceState
            }
            // The view is inflated with a null parent, so it is not attached to the container; the
            // fragment framework attaches it when it is returned.
            rootView = inflater.inflate(R.layout.fragment_discover, null)
            rootView.findViewById<View>(R.id.ib_search).setOnClickListener(this)
            viewPager = rootView.findViewById(R.id.vp_discover)
            tabLayout = rootView.findViewById(R.id.tab_layout)
            //如果系统剧距离顶部还有点距离，就增加个状态holder。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val vStatus = rootView.findViewById<View>(R.id.v_status_holder)
                // This cast assumes v_status_holder sits inside a LinearLayout. Its height becomes
                // the status bar height, which pushes the content below the bar.
                val ll = vStatus.layoutParams as LinearLayout.LayoutParams
                ll.height = DisplayUtil.getStatusBarHeight(getActivity()) //状态栏的高度
                vStatus.layoutParams = ll
            }
            setupViewPager()
        } else {
            // A view can have only one parent. The reused rootView is detached from its old
            // container before being returned again.
            if (rootView.parent != null) {
                val parent = rootView.parent as ViewGroup
                parent.removeView(rootView)
            }
        }
        // This runs on every onCreateView call, including when the view is reused, so an AdLoader
        // is created each time ads are enabled.
        if (AppConfig.isAdEnabled()) {
            AdLoader(activity, 5, 1)
        }
        return rootView
    }

    // Shown as the current main tab: its category page is announced again, so that list shows
    // what was stored since (on a first start, the story feed's first page).
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // broadcastManager is assigned in the same first-time block as viewPager, so checking
        // viewPager also covers it. Calls made before the view is built are skipped.
        if (isVisibleToUser && this::viewPager.isInitialized) {
            broadcastManager.sendBroadcast(IntentAction.getAction(), Bundle().apply { putString("discoverPage", viewPager.currentItem.toString()) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * 发现页Tab适配器
     */
    private class FragmentDictumPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        // 这是我想要显示的Fragment
        private var proverbsFragment: FragmentDictumList? = null
        private var idiomFragment: FragmentDictumList? = null
        private var storyFragment: FragmentDictumList? = null
        private var godStoryFragment: FragmentDictumList? = null
        private val titles: Array<String> = arrayOf("寓言故事", "成语", "小故事", "神话传说")

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * FragmentStatePagerAdapter calls this when it needs a page fragment. Each position keeps
         * its own instance in a field and returns it on later calls. Positions 3 and above all map
         * to godStoryFragment.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    if (proverbsFragment != null) {
                        return proverbsFragment!!
                    }
                    proverbsFragment = FragmentDictumList()
                    // dictumType comes from the tab label at the same index. discoverPage is the
                    // index as a string, for example "2" for position 2, which matches the values
                    // broadcast in onPageSelected.
                    proverbsFragment!!.dictumType = titles[position]
                    proverbsFragment!!.discoverPage = position.toString()
                    return proverbsFragment!!
                }
                1 -> {
                    if (idiomFragment != null) {
                        return idiomFragment!!
                    }
                    idiomFragment = FragmentDictumList()
                    idiomFragment!!.dictumType = titles[position]
                    idiomFragment!!.discoverPage = position.toString()
                    return idiomFragment!!
                }
                2 -> {
                    if (storyFragment != null) {
                        return storyFragment!!
                    }
                    storyFragment = FragmentDictumList()
                    storyFragment!!.dictumType = titles[position]
                    storyFragment!!.discoverPage = position.toString()
                    return storyFragment!!
                }
                else -> {
                    if (godStoryFragment != null) {
                        return godStoryFragment!!
                    }
                    godStoryFragment = FragmentDictumList()
                    godStoryFragment!!.dictumType = titles[position]
                    godStoryFragment!!.discoverPage = position.toString()
                    return godStoryFragment!!
                }
            }
        }

        /**
         * TabLayout.setupWithViewPager reads these titles for the tab labels, so the order of
         * titles fixes both the tab order and each page's dictumType.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
