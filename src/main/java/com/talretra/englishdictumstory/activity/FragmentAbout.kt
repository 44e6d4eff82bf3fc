/*
 * Shows an about/settings tab with the data version and date, the app version, counts of liked and
 * shared dicta, and rows that open other screens, share the app or open its store page. The root
 * view is inflated and wired once on the first onCreateView, then reused on later calls after
 * being detached from its old parent. All taps go through onClick, which dispatches on the view
 * id. The counts are refreshed whenever the tab becomes visible or resumes. Ads are placed after
 * layout through findViewCached, whose id-to-view map is emptied in onDestroyView.
 */
package com.talretra.englishdictumstory.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.common.PreferenceFlag
import com.talretra.englishdictumstory.common.ShareHelper
import com.talretra.englishdictumstory.data.DictumDao
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilEnvironment
import com.xiaotian.util.XiaoTianBroadcastManager
import java.util.HashMap

class FragmentAbout : BaseFragment(), View.OnClickListener, View.OnLongClickListener
{

    private val dateTimeUtil = UtilDateTime()

    private val environmentUtil = UtilEnvironment()

    // Built once and kept for the fragment's whole life, so later onCreateView calls return the
    // same hierarchy with its listeners already set.
    private lateinit var rootView: View

    lateinit var inflater: LayoutInflater

    private var savedState: Bundle? = null

    private lateinit var activity: BaseActivity

    private lateinit var broadcastManager: XiaoTianBroadcastManager

    // Created lazily by findViewCached and cleared in onDestroyView.
    private var viewCache: HashMap<Int, View>? = null

    // Counts and versions are read when the root view is first built and each time the tab is
    // shown again (setUserVisibleHint, onResume).
    private fun showVersionInfo()
    {
        // A new DAO is created on each refresh, so the counts come from the data at that moment.
        val dictumDao = DictumDao(activity)
        val tvDbVersion: TextView = rootView.findViewById(R.id.tv_db_version)
        val tvDbDate: TextView = rootView.findViewById(R.id.tv_db_date)
        val tvLike: TextView = rootView.findViewById(R.id.tv_like)
        val tvShare: TextView = rootView.findViewById(R.id.tv_share)
        val tvVersion: TextView = rootView.findViewById(R.id.tv_version)
        tvDbVersion.text = String.format("数据: v%1\$s", PreferenceFlag.dbVersion.getPreference(preferences))
        // The %< flags reuse the single date argument, so one value gives year, month and day,
        // each zero-padded, joined by dashes.
        tvDbDate.text = dateTimeUtil.formatDate("更新: %1\$tY-%<tm-%<td", PreferenceFlag.dbDate.getPreference(preferences))
        tvLike.text = dictumDao.countLiked().toString()
        tvShare.text = dictumDao.countShared().toString()
        tvVersion.text = String.format("App版本: %1\$s", environmentUtil.getCurrentVersionName("v"))
    }

    // On a miss it searches getView() and stores the result. It returns null without caching when
    // the fragment has no view yet.
    override fun findViewCached(viewId: Int): View?
    {
        if (viewCache == null) viewCache = HashMap()
        val cache = viewCache!!
        var view: View? = cache[viewId]
        if (view == null)
        {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    override fun clearViewCache()
    {
        if (viewCache != null) viewCache!!.clear()
    }


    override fun onClick(view: View?)
    {
        if (UtilDateTime.isClickFast()) return
        // A null view maps to id 0, which matches no branch, so nothing happens.
        when ((view?.id ?: 0))
        {
            // 网络服务
            R.id.cv_service -> HtmlActivity.launchAsset(activity, "network.html")
            // 隐私服务
            R.id.cv_private -> HtmlActivity.launchAsset(activity, "privacy.html")
            // 关于
            R.id.cv_about -> activity.startActivity(ActivityAboutMe::class.java)
            // 分享
            R.id.iv_share -> ShareHelper(activity).share("读故事学英语", "我发现一个读故事学英语的App[故事学英语],快来下载吧! http://www.storyapp.example")
            // 意见反馈
            R.id.cv_feedback -> activity.startActivity(ActivityFeedback::class.java)
            // 微信二维码
            R.id.cv_code -> activity.startActivity(ActivityWeChatCode::class.java)
            // 加入评分
            R.id.cv_support ->
            {
                try
                {
                    // This probe intent checks whether any installed app handles market: URIs,
                    // which decides between the store app and the browser page.
                    val checkMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy"));
                    val marketInstalled = activity.packageManager.queryIntentActivities(checkMarket, 0).size > 0;
                    if (marketInstalled)
                    {
                        val uri = Uri.parse(String.format("market://details?id=%1\$s", activity.packageName))
                        val mMarketIntent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(mMarketIntent)
                    }
                    else
                    {
                        // no market installed, open the store page in a browser
                        val uri = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)
                        val mMarketIntent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(mMarketIntent)
                    }
                }
                catch (ex: ActivityNotFoundException)
                {
                    // Reached when neither the store app nor any browser can take the intent.
                    Toast.makeText(activity, "Market not installed", Toast.LENGTH_SHORT).show()
                }
            }
            // 我喜欢的
            R.id.cv_like ->
            {
                val info = Bundle()
                // Both list rows open the same activity. Type 0 is sent from the liked row and
                // type 1 from the shared row.
                info.putInt("type", 0)
                activity.startActivity(ActivityDictumListMine::class.java, info)
            }
            // 我分享的
            R.id.cv_share ->
            {
                val info = Bundle()
                info.putInt("type", 1)
                activity.startActivity(ActivityDictumListMine::class.java, info)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Only the first call inflates the layout, captures the activity and broadcast manager,
        // and binds the listeners.
        if (!this::rootView.isInitialized)
        {
            this.inflater = inflater
            this.activity = getActivity() as BaseActivity
            this.broadcastManager = XiaoTianBroadcastManager.getInstance(activity)

            // Keeps the first non-null saved state; later states do not overwrite it.
            if (savedState == null && savedInstanceState != null) savedState = savedInstanceState
            // Inflated without a parent; the fragment framework attaches the returned view to its
            // container.
            rootView = inflater.inflate(R.layout.fragment_about, null)

            // 绑定事件
            rootView.findViewById<View>(R.id.iv_share).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_like).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_share).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_code).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_support).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_feedback).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_about).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_private).setOnClickListener(this)
            rootView.findViewById<View>(R.id.cv_service).setOnClickListener(this)

            // 显示版本信息
            showVersionInfo()
        }
        else
        {
            // 缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除
            if (rootView.parent != null)
            {
                // A view that still has a parent cannot be added to the new container; addView
                // would throw IllegalStateException.
                val parent: ViewGroup = rootView.parent as ViewGroup
                parent.removeView(rootView)
            }
        }
        // This runs on every onCreateView, including reuse, so the ad calls repeat each time the
        // view is recreated.
        if (AppConfig.adEnabled)
            // Posting defers the lookups until onCreateView has returned, when getView(), used by
            // findViewCached, refers to rootView.
            rootView.post {
                AdDispatcher.showBanner(activity, findViewCached(R.id.fl_0) as FrameLayout)
                AdDispatcher.showOverlay(activity, 5, 1, true)
                AdDispatcher.showAd(activity, findViewCached(R.id.fl_1) as FrameLayout)
                AdDispatcher.showAd(activity, findViewCached(R.id.fl_2) as FrameLayout)
                AdDispatcher.showAd(activity, findViewCached(R.id.fl_3) as FrameLayout)
            }
        return rootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean)
    {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when rootView is not yet set, so the check
        // avoids an uninitialized access.
        if (isVisibleToUser && this::rootView.isInitialized) showVersionInfo()
    }

    override fun onResume()
    {
        super.onResume()
        // Only the tab currently shown to the user refreshes on resume.
        if (userVisibleHint) showVersionInfo()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // The cached views belong to the hierarchy being torn down. The rootView field itself is
        // kept for reuse.
        clearViewCache()
    }

    override fun onLongClick(view: View?): Boolean
    {
        // Returning true consumes the long click without any action.
        return true;
    }

}
