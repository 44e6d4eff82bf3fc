/*
 * Shows the UserApp cached under PreferenceFlag.USER and lets the user edit its fields, change the
 * password or request a recommend code. A row click opens PasswordDialog or InputDialog, which
 * hands the entered value back through a View.OnClickListener, and that callback starts an
 * ActivityRequestTask on httpExecutor. The task sends the value and a token to AccountConnector in
 * doInBackground. Only when the request succeeds does onFinished update the TextView, the
 * in-memory user and the stored preference. Every handler shares the user field, so screen, memory
 * and storage stay in step only while each success path writes all three.
 */
package com.talretra.englishdictumstory.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.common.BaseInputDialog
import com.talretra.englishdictumstory.common.PreferenceFlag
import com.talretra.englishdictumstory.data.AccountConnector
import com.talretra.englishdictumstory.entity.UserApp
import com.xiaotian.net.HttpParam
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilMD5
import com.xiaotian.util.UtilNotNull
import com.xiaotian.util.UtilPatternMatcher

/**
 * 用户自己账户信息页面
 */
class ActivityAccount : BaseActivity() {
    // The views of activity_account, by id.
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    /**
     * Each getter calls findViewById on every access and caches nothing, so none of them may be
     * read before setContentView runs in onCreate.
     */
    private val tv_account get() = findViewById<TextView>(R.id.tv_account)
    private val tv_phone get() = findViewById<TextView>(R.id.tv_phone)
    private val tv_email get() = findViewById<TextView>(R.id.tv_email)
    private val tv_weixin get() = findViewById<TextView>(R.id.tv_weixin)
    private val tv_qq get() = findViewById<TextView>(R.id.tv_qq)
    private val tv_name get() = findViewById<TextView>(R.id.tv_name)
    private val tv_nickName get() = findViewById<TextView>(R.id.tv_nickName)
    private val tv_address get() = findViewById<TextView>(R.id.tv_address)
    private val tv_postcode get() = findViewById<TextView>(R.id.tv_postcode)
    private val tv_recommend_code get() = findViewById<TextView>(R.id.tv_recommend_code)
    private val tv_recommend_code_get get() = findViewById<TextView>(R.id.tv_recommend_code_get)
    private val ll_password get() = findViewById<View>(R.id.ll_password)
    private val ll_phone get() = findViewById<View>(R.id.ll_phone)
    private val ll_email get() = findViewById<View>(R.id.ll_email)
    private val ll_weixin get() = findViewById<View>(R.id.ll_weixin)
    private val ll_qq get() = findViewById<View>(R.id.ll_qq)
    private val ll_name get() = findViewById<View>(R.id.ll_name)
    private val ll_nick get() = findViewById<View>(R.id.ll_nick)
    private val ll_address get() = findViewById<View>(R.id.ll_address)
    private val ll_postcode get() = findViewById<View>(R.id.ll_postcode)
    private val ll_recommend_code get() = findViewById<View>(R.id.ll_recommend_code)

    /**
     * Loaded once in onCreate, then changed in place by every successful update before it is
     * written back. Other code can read it, but only this class can reassign it.
     */
    var user: UserApp? = null
        private set

    /**
     * Fills each row from user, then attaches one click handler per row. No network call happens
     * until a row is clicked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        setSupportActionBar(toolbar)
        // The toolbar's navigation icon closes the screen with finish().
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // May yield null. Every later access goes through user?., so a missing record leaves the
        // rows unfilled, and the requests that read user?.token then pass null as the token.
        user = PreferenceFlag.USER.getPreference(preferences)
        tv_account.text = user?.account
        // A field is copied to its row only when UtilNotNull.check accepts it. A rejected value
        // leaves the row with whatever text the layout gives it.
        if (UtilNotNull.check(user?.phone)) {
            tv_phone.text = user?.phone
        }
        if (UtilNotNull.check(user?.email)) {
            tv_email.text = user?.email
        }
        if (UtilNotNull.check(user?.weixin)) {
            tv_weixin.text = user?.weixin
        }
        if (UtilNotNull.check(user?.qq)) {
            tv_qq.text = user?.qq
        }
        if (UtilNotNull.check(user?.name)) {
            tv_name.text = user?.name
        }
        if (UtilNotNull.check(user?.nickName)) {
            tv_nickName.text = user?.nickName
        }
        if (UtilNotNull.check(user?.address)) {
            tv_address.text = user?.address
        }
        if (UtilNotNull.check(user?.postcode)) {
            tv_postcode.text = user?.postcode
        }
        // When a code is cached, the apply link is hidden but still takes up space, because it is
        // INVISIBLE rather than GONE. Otherwise the link is shown so the row can be tapped to
        // request a code.
        if (UtilNotNull.check(user?.recommendCode)) {
            tv_recommend_code.text = user?.recommendCode
            tv_recommend_code_get.visibility = View.INVISIBLE
        } else {
            tv_recommend_code_get.visibility = View.VISIBLE
        }
        // For a password change, the dialog validates and hashes both passwords. This callback
        // compares the old hash with the cached user and then asks the server to make the change.
        ll_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A repeat click reported by UtilDateTime.isClickFast is dropped, so a burst of
                // taps opens only one dialog. Every row handler begins this way.
                if (UtilDateTime.isClickFast()) {
                    return
                }
                PasswordDialog(this@ActivityAccount, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // PasswordDialog passes its new-password EditText. That view carries the
                        // UtilMD5 hash of the old password under tag R.id.position and the hash of
                        // the new one under R.id.value, and these casts rely on exactly that.
                        val newText = v as EditText
                        val oldPassword: String = newText.getTag(R.id.position) as String
                        val newPassword: String = newText.getTag(R.id.value) as String
                        // Checked locally before any request, so it works only while user.password
                        // holds the same hash form that PasswordDialog produces. A null user
                        // always fails this check.
                        if (user?.password != oldPassword) {
                            showToast("输入的旧密码错误 请重试")
                            return
                        }
                        // doInBackground runs off the main thread, and the Boolean it returns is
                        // the flag that onFinished checks.
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                // The request body carries both hashes plus the token taken from
                                // the cached user.
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("password", oldPassword))
                                httpParams.add(HttpParam("newPassword", newPassword))
                                httpParams.add(HttpParam("token", user?.token))
                                val result = AccountConnector().updateAccount(httpParams)
                                // Only a failure message is handed to sendProgressUpdate. Success
                                // sends nothing here and is reported in onFinished instead.
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                // On failure nothing local changes, so the cached user and the
                                // stored record keep the old hash.
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改密码成功")
                                // The new hash is stored so that the old-password check of the
                                // next change compares against it.
                                user?.setPassword(newPassword)
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The phone, email, weixin, qq, name, nickname, address and postcode rows all follow one
        // pattern. Each opens an InputDialog keyed by its row id and sends a single-field
        // updateAccount request. On success it updates the row text, user and preference.
        ll_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                // The row id is also the dialog type, and InputDialog uses it to choose its hint.
                InputDialog(this@ActivityAccount, R.id.ll_phone, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        // The value is trimmed before sending, so " 138 " is sent and stored as
                        // "138". No format check is made in this handler.
                        val newPhone = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("phone", newPhone))
                                // The phone and password requests take the token from the cached
                                // user, while the other field requests read PreferenceFlag.TOKEN.
                                httpParams.add(HttpParam("token", user?.token))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            // The screen, the in-memory user and the stored record are updated
                            // only after a successful response. A failed one leaves all three
                            // unchanged.
                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改手机号成功")
                                tv_phone.text = newPhone
                                user?.phone = newPhone
                                // Writes the whole changed user back, so the new phone survives
                                // reopening the screen.
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The email row follows the same flow as the phone row, keyed "email".
        ll_email.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_email, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newEmail = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("email", newEmail))
                                // The token is read from PreferenceFlag.TOKEN inside
                                // doInBackground, so it is the value stored at request time, not
                                // at the moment the dialog opened.
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改邮箱成功")
                                tv_email.text = newEmail
                                user?.email = newEmail
                                // Persisting the full user means onCreate shows the new email on
                                // the next load.
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The weixin row has the same request shape as email, sent under the key "weixin".
        ll_weixin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_weixin, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newWeixin = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("weixin", newWeixin))
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改微信成功")
                                // The row, user.weixin and the stored record change together, and
                                // only after success.
                                tv_weixin.text = newWeixin
                                user?.weixin = newWeixin
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The qq row sends its value under the key "qq".
        ll_qq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_qq, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newQQ = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("qq", newQQ))
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改QQ号码成功")
                                tv_qq.text = newQQ
                                // After success the cached qq matches the row, which the
                                // recommend-code check reads.
                                user?.qq = newQQ
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The name row sends its value under the key "name". A filled name row is later one of the
        // preconditions for requesting a recommend code.
        ll_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_name, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newName = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("name", newName))
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改姓名成功")
                                tv_name.text = newName
                                // Kept in user so that the next onCreate shows the name without a
                                // server round trip.
                                user?.name = newName
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The nickname row is sent under the key "nickName", the same name as the UserApp property
        // it updates.
        ll_nick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_nick, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newNick = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("nickName", newNick))
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改昵称成功")
                                tv_nickName.text = newNick
                                // On failure the row keeps the previous nickname and nothing is
                                // persisted.
                                user?.nickName = newNick
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The address row is sent under the key "address". Its text is also checked before a
        // recommend code may be requested.
        ll_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_address, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newAddress = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("address", newAddress))
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改收货地址成功")
                                tv_address.text = newAddress
                                // The row text is set here, so the recommend-code check sees the
                                // new address at once.
                                user?.address = newAddress
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // The postcode row is sent under the key "postcode". Unlike address, postcode is not among
        // the recommend-code preconditions.
        ll_postcode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                InputDialog(this@ActivityAccount, R.id.ll_postcode, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val newText = v as EditText
                        val newPostcode = newText.text.toString().trim()
                        httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                            override fun doInBackground(vararg params: String): Boolean {
                                val httpParams: MutableList<HttpParam> = ArrayList()
                                httpParams.add(HttpParam("postcode", newPostcode))
                                httpParams.add(HttpParam("token", PreferenceFlag.TOKEN.getPreference(preferences)))
                                val result = AccountConnector().updateAccount(httpParams)
                                if (!result.flag) {
                                    sendProgressUpdate(result.message)
                                }
                                return result.flag
                            }

                            override fun onFinished(flag: Boolean?) {
                                super.onFinished(flag)
                                if (!flag!!) {
                                    return
                                }
                                showToast("修改收货邮编成功")
                                tv_postcode.text = newPostcode
                                // Persisted alongside the other fields in the single USER
                                // preference.
                                user?.postcode = newPostcode
                                PreferenceFlag.USER.putPreference(preferences, user)
                            }
                        })
                    }
                }).show()
            }
        })
        // A recommend code is requested at most once per cached user. The handler stops when a
        // code is already cached and otherwise requires several profile rows to be filled.
        ll_recommend_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UtilDateTime.isClickFast()) {
                    return
                }
                // A cached code ends the click with no message and no request.
                if (UtilNotNull.check(user?.recommendCode)) {
                    return
                }
                // These checks read the displayed TextViews rather than user, so a field saved
                // through its dialog in this session counts immediately. The weixin, nickname and
                // postcode rows are not required.
                if (!UtilNotNull.check(tv_phone.getText())) {
                    showToast("请先完善个人信息再申请")
                    return
                }
                if (!UtilNotNull.check(tv_email.getText())) {
                    showToast("请先完善个人信息再申请")
                    return
                }
                if (!UtilNotNull.check(tv_qq.getText())) {
                    showToast("请先完善个人信息再申请")
                    return
                }
                if (!UtilNotNull.check(tv_name.getText())) {
                    showToast("请先完善个人信息再申请")
                    return
                }
                if (!UtilNotNull.check(tv_address.getText())) {
                    showToast("请先完善个人信息再申请")
                    return
                }
                // Sends the stored token, the cached user id and the stored machine code. No
                // profile field values are part of this request.
                httpExecutor.execute(activity, object : ActivityRequestTask(activity) {
                    override fun doInBackground(vararg params: String): Boolean {
                        val token: String? = PreferenceFlag.TOKEN.getPreference(preferences)
                        val machineCode: String? = PreferenceFlag.MACHINE_CODE.getPreference(preferences)
                        val result = AccountConnector().recommendCode(token, user?.userId, machineCode)
                        if (result.flag) {
                            // The code is written into user on the background thread, before
                            // onFinished displays it. On failure user is left untouched.
                            user?.recommendCode = result.data.optString("recommendCode")
                        } else {
                            sendProgressUpdate(result.message)
                        }
                        return result.flag
                    }

                    override fun onFinished(flag: Boolean?) {
                        super.onFinished(flag)
                        // On failure the apply link stays visible, so the user can tap it again.
                        if (!flag!!) {
                            return
                        }
                        showToast("申请推荐码成功")
                        // Shows the new code and hides the apply link, matching how onCreate
                        // renders a user that already has one, and then persists it.
                        tv_recommend_code.text = user?.recommendCode
                        tv_recommend_code_get.visibility = View.INVISIBLE
                        PreferenceFlag.USER.putPreference(preferences, user)
                    }
                })
            }
        })
        // When ads are enabled, a no-op EmptyRunnable is queued on the toolbar's message queue. It
        // does no work when it runs.
        if (AppConfig.adEnabled) {
            toolbar.post(EmptyRunnable)
        }
    }

    /**
     * A three-field password dialog that validates input locally and passes only hashes to its
     * listener. It dismisses itself after a cancel or a successful submit.
     */
    class PasswordDialog(context: Context, listener: View.OnClickListener) :
        Dialog(context, R.style.dialog), DialogInterface.OnDismissListener, View.OnClickListener {
        /**
         * These fields are assigned in onCreate, which Dialog runs on the first show. Reading them
         * earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var etOld: EditText
        private lateinit var etNew: EditText
        private lateinit var etNewConf: EditText
        private lateinit var tvPositive: TextView
        private lateinit var tvCancel: TextView
        private val listener: View.OnClickListener? = listener

        /**
         * Centers the window, dims what lies behind it by 0.25, and lets a back press or an
         * outside tap close it. onDismiss runs on every one of these paths.
         */
        init {
            val dialogWindow = window!!
            dialogWindow.setGravity(Gravity.CENTER)
            dialogWindow.setAttributes(dialogWindow.attributes)
            dialogWindow.setDimAmount(0.25f)
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            setOnDismissListener(this)
        }

        /**
         * Starts from etNewConf and lets each later focused field override it, checking in the
         * order old, new, confirm. If no field has focus, etNewConf is used. The chosen view's
         * window token is then used to hide the soft keyboard.
         */
        private fun hideKeyboard() {
            var view = etNewConf
            if (etOld.isFocused) {
                view = etOld
            }
            if (etNew.isFocused) {
                view = etNew
            }
            if (etNewConf.isFocused) {
                view = etNewConf
            }
            view.clearFocus()
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Cancel falls through to dismiss. A submit that fails validation returns early, so the
         * dialog stays open with the entered text. Clicks from any other id are ignored.
         */
        override fun onClick(v: View?) {
            when (v?.getId()) {
                R.id.tv_cancel -> {}
                R.id.tv_positive -> {
                    // The keyboard is hidden before validation, so it stays hidden even when a
                    // toast keeps the dialog open.
                    hideKeyboard()
                    // All three values are trimmed, so " abc123 " counts as "abc123" in the checks
                    // below.
                    val oldPassword: String = etOld.getText().toString().trim()
                    val newPassword: String = etNew.getText().toString().trim()
                    val newPasswordConf: String = etNewConf.getText().toString().trim()
                    if (!UtilNotNull.check(oldPassword)) {
                        Toast.makeText(context, "请输入旧密码", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!UtilNotNull.check(newPassword)) {
                        Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!UtilNotNull.check(newPasswordConf)) {
                        Toast.makeText(context, "请输入确认新密码", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The checks run in a fixed order and stop at the first failure, so a submit
                    // shows at most one toast.
                    if (newPassword != newPasswordConf) {
                        Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Length is counted after trimming: "abc12" (5 characters) is refused, and
                    // "abc123" (6) passes.
                    if (newPassword.length < 6) {
                        Toast.makeText(context, "新密码不能小于6位", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!UtilPatternMatcher().match("^[A-Za-z0-9.@]+$", newPassword)) {
                        Toast.makeText(context, "新密码只能包含字母和数字", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (listener != null) {
                        // Only MD5 hashes leave the dialog, carried as tags on etNew.
                        // ActivityAccount's callback reads them back by the same two ids.
                        etNew.setTag(R.id.position, UtilMD5.MD5(oldPassword))
                        etNew.setTag(R.id.value, UtilMD5.MD5(newPassword))
                        listener.onClick(etNew)
                    }
                }
                else -> return
            }
            // Reached only after a cancel or a successful submit. Dismissal triggers onDismiss,
            // which hides the keyboard again.
            dismiss()
        }

        /**
         * Binds the views that hideKeyboard, onClick and show rely on, and routes both buttons to
         * this dialog's onClick.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_update_password)
            etOld = findViewById<View>(R.id.et_old) as EditText
            etNew = findViewById<View>(R.id.et_new) as EditText
            etNewConf = findViewById<View>(R.id.et_new_conf) as EditText
            tvCancel = findViewById<View>(R.id.tv_cancel) as TextView
            tvPositive = findViewById<View>(R.id.tv_positive) as TextView
            tvCancel.setOnClickListener(this)
            tvPositive.setOnClickListener(this)
        }

        /**
         * Runs for every way the dialog closes, including a back press and an outside tap.
         */
        override fun onDismiss(dialog: DialogInterface) {
            hideKeyboard()
        }

        /**
         * super.show() runs onCreate on the first show, so the lateinit fields exist before etOld
         * is focused.
         */
        override fun show() {
            super.show()
            etOld.requestFocus()
            // Posting delays the forced soft-keyboard toggle until etOld's queue runs, after the
            // window has been shown.
            etOld.post(object : Runnable {
                override fun run() {
                    val inputMethodManager = context.getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            })
        }
    }

    /**
     * A single-input dialog whose type is the layout id of the row that opened it. That id chooses
     * the hint text.
     */
    class InputDialog(context: Context, val type: Int, private val listener: View.OnClickListener) :
        BaseInputDialog(context, listener) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // An id outside the eight rows returns from onCreate without calling setHint.
            setHint(
                when (type) {
                    R.id.ll_phone     -> "输入你的手机号"
                    R.id.ll_email     -> "输入你的邮箱"
                    R.id.ll_weixin    -> "输入你的微信"
                    R.id.ll_qq        -> "输入你的QQ号"
                    R.id.ll_name      -> "输入你的姓名"
                    R.id.ll_nick      -> "输入你的昵称"
                    R.id.ll_address   -> "输入你的收货地址"
                    R.id.ll_postcode  -> "输入你的邮政编码"
                    else -> return
                }
            )

        }

    }
}
