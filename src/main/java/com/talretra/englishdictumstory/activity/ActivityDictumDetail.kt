/*
 * Shows one dictum passed in through the launching intent and lets the user like it, share it as
 * text, or send error feedback about it. onCreate creates the image request builder, share helper
 * and DAO, sets the layout, reads the dictum extra, looks up the views and wires the click
 * handlers. It then calls bindDictum, which fills the views from the dictum and hides optional
 * sections whose fields are empty. onClick routes the three buttons. Like toggles the stored liked
 * flag through the DAO and broadcasts the change. Share builds a text block and marks the row
 * shared. Feedback creates one input dialog on first use and reuses it afterwards.
 */
package com.talretra.englishdictumstory.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat

import com.bumptech.glide.RequestBuilder
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.common.BaseInputDialog
import com.talretra.englishdictumstory.common.ShareHelper
import com.talretra.englishdictumstory.data.ActivityHelper
import com.talretra.englishdictumstory.data.AppServerConnector
import com.talretra.englishdictumstory.data.DictumDao
import com.talretra.englishdictumstory.data.ImageLoader
import com.talretra.englishdictumstory.database.Dictum
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilNotNull

import org.json.JSONArray
import org.json.JSONObject

class ActivityDictumDetail : BaseActivity(), View.OnClickListener {

    /**
     * Created in onCreate before bindDictum runs; both the centre and end images load through this
     * same builder.
     */
    private lateinit var requestBuilder: RequestBuilder<Bitmap>

    private lateinit var llContent: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvEditor: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvContent: TextView
    private lateinit var llcKeyword: LinearLayoutCompat
    private lateinit var ivCenter: ImageView
    private lateinit var tvContentCN: TextView
    private lateinit var tvEditorNote: TextView
    private lateinit var ivEnd: ImageView
    private lateinit var tvLike: TextView
    private lateinit var tvShare: TextView

    /**
     * Null when the launching intent has no dictum extra; in that case the text views are set to
     * null or fallbacks and the liked state counts as 0.
     */
    var dictum: Dictum? = null
        private set

    private lateinit var dictumDao: DictumDao
    private lateinit var share: ShareHelper

    /**
     * Stays null until the first feedback tap; the same dialog instance is then shown on later
     * taps.
     */
    private var feedbackDialog: BaseInputDialog? = null

    private val utilDateTime = UtilDateTime()

    /**
     * Uses only the first key of the object, so {"abandon":"放弃"} becomes "abandon 放弃" with the
     * first 7 characters coloured; a null or key-less object yields an empty span.
     */
    private fun buildKeywordSpan(keyword: JSONObject?): SpannableString {
        keyword?.keys()?.let { keys ->
            if (keys.hasNext()) {
                val parentKey = keys.next()
                val content = keyword.get(parentKey) as? String
                val string = String.format("%1\$s %2\$s", parentKey, content)
                return SpannableString(string).apply {
                    setSpan(
                        ForegroundColorSpan(ActivityCompat.getColor(this@ActivityDictumDetail, R.color.dictum_keyword)),
                        0,
                        parentKey.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return SpannableString("")
    }

    fun bindDictum() {
        tvTitle.text = dictum?.title
        // A null editor falls back to this fixed name.
        tvEditor.text = dictum?.editor ?: "晨曦书屋"

        val date = if (UtilNotNull.check(dictum?.date)) {
            // %1$tm prints the two-digit month and %<td reuses the same argument for the two-digit
            // day, so the 5th of March becomes "03月05日".
            utilDateTime.formatDate("%1\$tm月%<td日", dictum?.date)
        } else {
            ""
        }
        tvDate.text = date

        tvContent.text = dictum?.content

        if (UtilNotNull.check(dictum?.keyWord)) {
            // keyWord must hold JSON array text; org.json throws JSONException if it does not
            // parse.
            val keywords = JSONArray(dictum?.keyWord)

            if (keywords.length() > 0) {
                llcKeyword.visibility = View.VISIBLE
                keywords.run {
                    for (i in 0 until this.length()) {
                        // An entry that is not a JSON object becomes null, which gives an empty
                        // keyword row.
                        val keyword = this[i] as? JSONObject

                        val view = layoutInflater.inflate(R.layout.item_dictum_detail_keyword, null)
                        val tv_keyword = view.findViewById<TextView>(R.id.tv_keyword)
                        tv_keyword.text = buildKeywordSpan(keyword)

                        // Rows are appended without clearing earlier children, so each call of
                        // bindDictum adds another full set.
                        llcKeyword.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                }
            } else {
                llcKeyword.visibility = View.GONE
            }
        } else {
            llcKeyword.visibility = View.GONE
        }

        if (UtilNotNull.check(dictum?.imageCenter)) {
            ivCenter.visibility = View.VISIBLE
            ImageLoader.load(requestBuilder, ivCenter, dictum?.imageCenter)
        } else {
            ivCenter.visibility = View.GONE
        }

        tvContentCN.text = dictum?.contentCN

        if (UtilNotNull.check(dictum?.editorNote)) {
            tvEditorNote.visibility = View.VISIBLE
            tvEditorNote.text = dictum?.editorNote
        } else {
            tvEditorNote.visibility = View.GONE
        }

        if (UtilNotNull.check(dictum?.imageEnd)) {
            ivEnd.visibility = View.VISIBLE
            ImageLoader.load(requestBuilder, ivEnd, dictum?.imageEnd)
        } else {
            ivEnd.visibility = View.GONE
        }

        // A liked value of 0 shows the plain icon, and any other value shows the selected icon.
        val like = dictum?.liked ?: 0
        val ic_like = if (like == 0) {
            R.drawable.ic_like_story
        } else {
            R.drawable.ic_like_story_sel
        }

        tvLike.setCompoundDrawablesWithIntrinsicBounds(ic_like, 0, 0, 0);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These helpers must exist before bindDictum and onClick use them.
        requestBuilder = ImageLoader.create(this@ActivityDictumDetail)
        share = ShareHelper(this@ActivityDictumDetail)
        dictumDao = DictumDao(this@ActivityDictumDetail)

        setContentView(R.layout.activity_dictum_detail)

        ActivityHelper.initWindow(this)

        // A missing extra gives null; an extra of another type throws ClassCastException at this
        // cast.
        dictum = intent.getSerializableExtra("com.talretra.englishdictumstory.common.KEY_DICTUM") as Dictum?

        llContent = findViewById(R.id.ll_content)
        tvTitle = findViewById(R.id.tv_nav_title)
        tvEditor = findViewById(R.id.tv_editor)
        tvDate = findViewById(R.id.tv_date)
        tvContent = findViewById(R.id.tv_content)
        llcKeyword = findViewById(R.id.llc_keyword)
        ivCenter = findViewById(R.id.iv_center)
        tvContentCN = findViewById(R.id.tv_content_cn)
        tvEditorNote = findViewById(R.id.tv_edit_note)
        tvLike = findViewById(R.id.tv_like)
        tvShare = findViewById(R.id.tv_share)
        ivEnd = findViewById(R.id.iv_end)

        tvLike.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        findViewById<View>(R.id.tv_feedback).setOnClickListener(this)

        findViewById<View>(R.id.iv_nav_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Must run after every lateinit view above is assigned, because bindDictum writes to them
        // directly.
        bindDictum()

        if (AppConfig.adEnabled) {
            AdDispatcher.showBannerSampled(this, findViewById<View>(R.id.fl0), 10, 9)
            AdDispatcher.showAdSampled(this, findViewById<View>(R.id.fl1), 10, 9)
            AdDispatcher.showAdSampled(this, findViewById<View>(R.id.fl2), 10, 9)
            AdDispatcher.showAdSampled(this, findViewById<View>(R.id.fl3), 10, 9)
            AdDispatcher.showAdSampled(this, findViewById<View>(R.id.fl4), 10, 9)
            AdDispatcher.showAdSampled(this, findViewById<View>(R.id.fl5), 10, 9)
            AdDispatcher.showOverlay(this, 20, 1, true)
        }
    }

    override fun onClick(v: View?) {
        // Taps that come too soon after the previous one are ignored, so a double tap cannot
        // toggle like twice or open two shares.
        if (UtilDateTime.isClickFast()) return

        when (v?.id ?: 0) {
            R.id.tv_feedback -> {
                if (feedbackDialog == null) {
                    feedbackDialog = BaseInputDialog(getActivity(), object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The dialog hands over the typed text in the view's R.id.value tag;
                            // text that is blank after trimming sends nothing.
                            var text = v?.getTag(R.id.value) as String
                            text = text.trim()
                            if (text.isNotEmpty()) {
                                // The trimmed text is passed as the task argument and arrives in
                                // doInBackground as strings[0].
                                httpExecutor.execute(getActivity(), object : HttpAsyncExecutor.RequestTask<String?, Void?, Int?>() {
                                    override fun doInBackground(vararg strings: String?): Int {
                                        val result = AppServerConnector().sendFeedback(getActivity(), "英语故事错误反馈", "故事ID: ${dictum?.dictumId}", strings[0])
                                        // Only a result whose flag is true counts as success; a
                                        // null result or false flag maps to -1.
                                        return if (result?.flag == true) 1 else -1
                                    }

                                    /**
                                     * 对后台任务处理后的结果进行处理，泛型指定的是后台任务返回的结果的类型。
                                     *
                                     * @param result
                                     * 后台任务返回的结果。
                                     */
                                    override fun onPostExecute(result: Int?) {
                                        showToast(if (result == 1) "反馈成功 我们将会尽快审查" else "抱歉,提交失败请重试.")
                                    }
                                }, text)
                            }
                        }
                    }).setTitle("错误反馈")
                        .setHint("请输入错误描述信息...")
                }
                feedbackDialog?.show()
            }
            R.id.tv_like -> {
                // Toggles between the two states: 0 becomes 1, and any non-zero value becomes 0.
                val like = if ((dictum?.liked ?: 0) == 0) {
                    1
                } else {
                    0
                }

                // The database is written first; the in-memory flag, icon and broadcast follow
                // only when at least one row changed, so the screen never shows a state that was
                // not stored.
                val rows = dictumDao.updateLiked(dictum?.id, like)
                if (rows > 0) {
                    dictum?.liked = like

                    val ic_like = if (like == 0) {
                        R.drawable.ic_like_story
                    } else {
                        R.drawable.ic_like_story_sel
                    }
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(ic_like, 0, 0, 0)

                    // Carries the row id (-1 when there is no dictum) and the new value, so
                    // receivers listening for DictumLikeReceiver.ACTION can update their own copy.
                    val bundle = Bundle().apply {
                        putInt("_id", dictum?.id ?: -1)
                        putInt("like", like)
                    }
                    broadcastManager.sendBroadcast(DictumLikeReceiver.ACTION, bundle)
                }
            }
            R.id.tv_share -> {
                // Joins title, English content and Chinese content with CRLF line breaks, then
                // adds a download prompt after a blank line.
                val text = "[${dictum?.title}]\r\n${dictum?.content}\r\n${dictum?.contentCN}\r\n\r\n查看更多故事请下载App[英语故事]"
                share.shareText("分享故事", text)

                // The row is marked shared as soon as the share sheet is launched, whether or not
                // the user finishes sharing.
                dictumDao.markShared(dictum?.id)
            }
        }
    }
}
