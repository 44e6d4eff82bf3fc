package com.talretra.englishdictumstory.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.ActivityHelper
import com.talretra.englishdictumstory.data.AppServerConnector
import com.talretra.englishdictumstory.data.DisplayUtil
import com.talretra.englishdictumstory.widget.SweetAlert.SweetDialog
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilDateTime
import com.xiaotian.util.UtilEnvironment

import java.util.Calendar
import java.util.HashMap

/**
 * The Handler is created with the activity's main-thread Looper, so every posted message is
 * handled on the UI thread.
 */
class ActivityAboutMe : BaseActivity() {
    /**
     * This same request code is passed to startActivityForResult for ActivityCopyright and matched
     * in onActivityResult.
     */
    val requestCode: Int = 1

    val messageWhat: Int = 1
    lateinit var feedbackDialog: InputFeedbackDialog
    val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            messageWhat -> {
                messageWhat
            }
        }
        true
    })

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK are ignored whatever their request code.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == this.requestCode) {
            // Any pending message is removed before the new one is posted, so repeated results
            // leave only one message queued, due 2000 ms after the latest result.
            handler.removeMessages(messageWhat)
            handler.sendEmptyMessageDelayed(messageWhat, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_me)
        ActivityHelper.init(this)

        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(View.OnClickListener { finish() })
        // The version name reported by UtilEnvironment is put after a fixed prefix and a "v", for
        // example "v1.2" for version name "1.2".
        findViewById<TextView>(R.id.tv_version).text = String.format("版本 v%1\$s",
            UtilEnvironment(this).currentVersionName)

        // The resource string is formatted with the current Calendar, so what appears depends on
        // the format specifiers inside that resource.
        findViewById<TextView>(R.id.tv_copyright).setText(
            String.format(resources.getString(R.string.help_copyright), Calendar.getInstance()))

        // Drop the last 10 characters of the content text
        val text = findViewById<TextView>(R.id.tv_content).text.subSequence(0,
            findViewById<TextView>(R.id.tv_content).text.length - 10)
            .toString()

        // The content text must be at least 10 characters long, or subSequence above throws;
        // LinkMovementMethod makes any clickable spans in the text respond to touches, and the
        // transparent highlight hides the tap highlight.
        val textForm = SpannableString(text)
        findViewById<TextView>(R.id.tv_content).text = textForm
        findViewById<TextView>(R.id.tv_content).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.tv_support).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // This search URI only checks whether some activity handles market: links. If
                    // any does, the details page for this package opens in it; otherwise the web
                    // store URL opens instead.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy"))
                    if (activity
                            .packageManager
                            .queryIntentActivities(intent, 0).size > 0) {
                        val newIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("market://details?id=%1\$s",
                                activity.packageName)))
                        startActivity(newIntent);
                    } else {
                        val newIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activity.packageName))
                        startActivity(newIntent)
                    }
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "Market not installed", Toast.LENGTH_SHORT).show()
                }
            }
        })

        findViewById<TextView>(R.id.tv_support_1).setOnLongClickListener(ConsumeLongClick)
        findViewById<TextView>(R.id.tv_support).setOnLongClickListener(ConsumeLongClick)

        findViewById<TextView>(R.id.help_support_private).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A RESULT_OK from this screen triggers the delayed handler message in
                // onActivityResult.
                startActivityForResult(
                    Intent(activity, ActivityCopyright::class.java),
                    requestCode)
            }
        })

        // The dialog passes all entered values as tags on the content field
        feedbackDialog = InputFeedbackDialog(this, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // These tags are set by InputFeedbackDialog.onClick just before it calls this
                // listener, so the casts rely on that order.
                val content = v?.getTag(R.id.et_content) as String
                val name = v?.getTag(R.id.et_name) as String
                val connection = v?.getTag(R.id.et_connection) as String
                // The first argument sent is the name followed by the contact in parentheses, for
                // example name "x" and contact "y" give "x(y)"; the content is the second.
                // FeedbackTask.submitFeedback reads them as args[0] and args[1].
                httpExecutor.execute(
                    this@ActivityAboutMe,
                    FeedbackTask(),
                    String.format("%1\$s(%2\$s)", name, connection), content)
            }
        })

        findViewById<TextView>(R.id.help_feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This guard keeps a second tap from showing the same dialog while it is already
                // up.
                if (!feedbackDialog.isShowing) {
                    feedbackDialog.show()
                }
            }
        })

        // Posting to the toolbar defers the ad calls until after onCreate returns, still on the UI
        // thread, and only when ads are enabled in AppConfig.
        if (AppConfig.adEnabled) findViewById<Toolbar>(R.id.toolbar).post(object : Runnable {
            override fun run() {
                AdDispatcher.showBannerSampled(activity,
                    findViewById<FrameLayout>(R.id.fl_0), 10, 1)
                AdDispatcher.showAdSampled(activity,
                    findViewById<FrameLayout>(R.id.fl_1), 10, 1)
                AdDispatcher.showAdSampled(activity,
                    findViewById<FrameLayout>(R.id.fl_2), 10, 1)
                AdDispatcher.showOverlay(activity, 5, 1, true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // 17417 is the message FeedbackTask.showResult posts after a successful submission.
        handler.removeMessages(messageWhat)
        handler.removeMessages(17417)
    }

    /**
     * A dialog with a content field, a name field and a contact field. The positive button sends
     * the texts to the listener, and cancel only dismisses. Because the class is nested and not
     * inner, it reaches the activity only through the Context it was built with.
     */
    class InputFeedbackDialog : Dialog,
        DialogInterface.OnDismissListener,
        View.OnClickListener {

        private var contentInput: EditText? = null
        private var nameInput: EditText? = null
        private var connectionInput: EditText? = null
        /**
         * It may be null; then a valid submission closes the dialog without sending anything.
         */
        private val submitListener: View.OnClickListener?

        constructor(context: Context, listener: View.OnClickListener?) : super(context, R.style.dialog) {
            submitListener = listener

            val dialogWindow = window!!
            dialogWindow.setGravity(Gravity.CENTER)

            dialogWindow.setAttributes(dialogWindow.getAttributes())
            // Together with FLAG_DIM_BEHIND this dims the screen behind the dialog to 25 percent.
            dialogWindow.setDimAmount(0.25f)
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            setCanceledOnTouchOutside(true)
            setCancelable(true)
            setOnDismissListener(this)
        }

        override fun onClick(v: View) {
            // When UtilDateTime reports a click that came too fast, the click is dropped
            // completely and the dialog stays open.
            if (UtilDateTime.isClickFast()) return
            when (v.id) {
                R.id.tv_cancel -> {
                }
                R.id.tv_positive -> {
                    // Empty content shows a toast and returns before dismiss(), so the dialog
                    // stays open for correction; name and contact may be empty.
                    if (DisplayUtil.isNotEmpty(contentInput!!.text.toString()) == false) {
                        Toast.makeText(context,
                            "请输入您要反馈的内容",
                            Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (submitListener != null) {
                        // All three texts are stored as tags on the content field, keyed by the
                        // view ids, because the listener receives only that one view.
                        contentInput!!.setTag(R.id.et_content, contentInput!!.text.toString())
                        contentInput!!.setTag(R.id.et_name, nameInput!!.text.toString())
                        contentInput!!.setTag(R.id.et_connection, connectionInput!!.text.toString())
                        submitListener.onClick(contentInput)
                    }
                }
                else -> return
            }

            // This is reached only for the cancel button and for a positive click with content;
            // other ids have already returned.
            dismiss()
        }

        /**
         * Dialog calls onCreate during its first show, so the three inputs stay null until then;
         * show and onDismiss check for that.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.dialog_input_feedback)

            contentInput = findViewById(R.id.et_content)
            nameInput = findViewById(R.id.et_name)
            connectionInput = findViewById(R.id.et_connection)

            findViewById<View>(R.id.tv_cancel)!!.setOnClickListener(this)
            findViewById<View>(R.id.tv_positive)!!.setOnClickListener(this)
        }

        /**
         * The keyboard is hidden with the content field's window token, which belongs to this
         * dialog's window.
         */
        override fun onDismiss(dialog: DialogInterface) {
            if (contentInput != null) {
                contentInput!!.clearFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager).hideSoftInputFromWindow(contentInput!!.windowToken, 0)
            }
        }

        override fun show() {
            super.show()

            // super.show() has already run onCreate by this point, so the check passes on every
            // show.
            if (contentInput != null) {
                // The work is posted so that focus and the forced keyboard come after the dialog
                // window is attached. Focus goes to the name field, not the content field.
                contentInput!!.post(object : Runnable {
                    override fun run() {
                        nameInput!!.requestFocus()

                        (context.getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    }
                })
            }
        }
    }

    /**
     * Submits feedback with a progress dialog. onPreExecute shows the dialog that the constructor
     * builds, doInBackground runs submitFeedback, and onPostExecute hands the Boolean to
     * showResult, which closes the dialog and reports the outcome.
     */
    inner class FeedbackTask : HttpAsyncExecutor.RequestTask<String, Void, Any?> {
        private var progressDialog: SweetDialog? = null

        constructor() {
            progressDialog = SweetDialog(this@ActivityAboutMe.activity, SweetDialog.PROGRESS_TYPE)
                .showCancelButton(false)
                .showContentText(false)
                .setBackgroundRes(android.R.color.transparent)
        }

        override fun doInBackground(vararg args: String): Any? {
            return submitFeedback(*args)
        }

        override fun onPostExecute(result: Any?) {
            // submitFeedback returns only true or false, so this cast cannot meet null.
            showResult(result as Boolean)
        }

        override fun onPreExecute() {
            progressDialog!!.setCancelable(true)
            progressDialog!!.show()
        }

        /**
         * Success means the server accepted the feedback; a failed request, a refusal or an
         * interrupted sleep yields false.
         */
        protected fun submitFeedback(vararg args: String): Boolean {
            try {
                val params: MutableMap<String, String> = HashMap()
                params.put("name", args[0])
                params.put("idea", args[1])
                params.put("system", systemInfo)

                val result = AppServerConnector()
                    .sendFeedback(this@ActivityAboutMe.activity, args[0], args[1], systemInfo)

                // This keeps the background call running 2 seconds after the server answers, so
                // the progress dialog stays up at least that long.
                Thread.sleep(2000)

                // A null result or a flag that is not true both count as failure.
                return result?.flag == true
            } catch (e: Exception) {
                return false
            }
        }

        protected fun showResult(suc: Boolean) {
            progressDialog!!.close()
            if (suc) {
                Toast.makeText(this@ActivityAboutMe.activity,
                    "感谢您的宝贵意见/建议,我们会尽快处理.",
                    Toast.LENGTH_SHORT)
                    .show()
                // This message is also removed in onDestroy.
                handler.sendEmptyMessageDelayed(17417, 1000)
            } else {
                Toast.makeText(this@ActivityAboutMe.activity,
                    "抱歉,提交失败请重试.",
                    Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Builds one line of comma-ended "Key:value" pairs: app version, OS, network, device name,
         * screen and telephony details. Three separate try blocks mean a failure drops only the
         * rest of its own block. A failed package lookup leaves "Code:-1" and "Name:error", and
         * the last pair, Roaming, has no trailing comma.
         */
        val systemInfo: String
            get() {
                val info = StringBuilder()
                var version = -1
                var name_ver = "error"
                try {
                    val pi = packageManager.getPackageInfo(packageName, 0)
                    version = pi.versionCode
                    name_ver = pi.versionName
                } catch (e: Exception) {
                }
                try {
                    info.append(String.format("SDK:%1\$s,", Build.VERSION.SDK_INT))
                    info.append(String.format("Code:%1\$s,", version))
                    info.append(String.format("Name:%1\$s,", name_ver))

                    info.append(String.format("SDKR:%1\$s,", Build.VERSION.RELEASE))
                    info.append(String.format("SDKN:%1\$s,", Build.VERSION.CODENAME))
                    info.append(String.format("Net:%1\$s,", getNetworkType()))
                    info.append(String.format("Driver:%1\$s,", deviceName))

                    val hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    info.append(String.format("BackCamera:%1\$s,", if (hasCamera) "Y" else "N"))
                } catch (e: Exception) {
                }

                val resources = this@ActivityAboutMe.getResources()
                val displayMetrics = resources.getDisplayMetrics()
                // The size in inches uses the density bucket and not the panel's real dpi. For
                // example, 1080x1920 at density 3.0 gives a diagonal of about 2202.9 px and 160 ×
                // 3.0 = 480 px per inch, so the line reads "1080x1920 Pixel 3.00 xdip 4.6 inch".
                val diagonalPixels = Math.sqrt(Math.pow(displayMetrics.heightPixels.toDouble(), 2.0)
                        + Math.pow(displayMetrics.widthPixels.toDouble(), 2.0))
                val pixelsPerInch = DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density
                val scream = String.format("%1\$dx%2\$d Pixel %3\$.2f xdip %4\$.1f inch"
                        , displayMetrics.widthPixels, displayMetrics.heightPixels,
                    displayMetrics.density, (diagonalPixels / pixelsPerInch).toFloat())
                info.append(String.format("Scream:%1\$s,", scream))
                try {
                    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                    info.append(String.format("Model:%1\$s,", Build.MODEL))
                    info.append(String.format("Product:%1\$s,", Build.PRODUCT))
                    info.append(String.format("Manufacturer:%1\$s,", Build.MANUFACTURER))
                    info.append(String.format("Board:%1\$s,", Build.BOARD))
                    info.append(String.format("Hardware:%1\$s,", Build.HARDWARE))
                    info.append(String.format("Bootloader:%1\$s,", Build.BOOTLOADER))
                    info.append(String.format("ID:%1\$s,", Build.ID))
                    info.append(String.format("Net Operator:%1\$s,", tm.networkOperator))
                    info.append(String.format("Net Iso:%1\$s,", tm.networkCountryIso))
                    info.append(String.format("Net Name:%1\$s,", tm.networkOperatorName))
                    info.append(String.format("Sim Iso:%1\$s,", tm.simCountryIso))
                    info.append(String.format("Sim:%1\$s,", tm.simOperator))
                    info.append(String.format("Sim Name:%1\$s,", tm.simOperatorName))
                    info.append(String.format("Sim State:%1\$s,", tm.simState))

                    // These four fields are added only with READ_PHONE_STATE granted; without it
                    // they are skipped and Roaming is still appended.
                    if (ActivityCompat.checkSelfPermission(this@ActivityAboutMe.activity,
                            Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                        info.append(String.format("Net Type:%1\$s,", tm.networkType))
                        info.append(String.format("Number:%1\$s,", tm.line1Number))
                        info.append(String.format("Sim Number:%1\$s,", tm.simSerialNumber))
                        info.append(String.format("Soft:%1\$s,", tm.deviceSoftwareVersion))
                    }
                    info.append(String.format("Roaming:%1\$s", if (tm.isNetworkRoaming) "Y" else "N"))
                } catch (e: Exception) {
                }

                return info.toString()
            }

        /**
         * Only the first character is changed. For example "abc" becomes "Abc", already-uppercase
         * text is returned as is, and null or empty input gives "".
         */
        fun capitalize(text: String?): String {
            if (text == null || text.length == 0) {
                return "";
            }

            val first = text[0];

            var s: String = text;
            if (!Character.isUpperCase(first)) {
                val capitalized = Character.toUpperCase(first);

                s = capitalized.toString() + text.substring(1);
            }

            return s;
        }

        val deviceName: String
            get() {
                val manufacturer = Build.MANUFACTURER;
                val model = Build.MODEL;

                // The comparison is case-sensitive. For example manufacturer "Acme" with model
                // "Acme Z" gives "Acme Z", and with model "Z1" gives "Acme Z1".
                if (model.startsWith(manufacturer)) {
                    return capitalize(model);
                } else {
                    return capitalize(manufacturer) + " " + model;
                }
            }

        /**
         * Returns "WIFI", the mobile subtype name reported by the system, or "UNKNOWN" when there
         * is no connected network or it is of another type. A text flag is returned when INTERNET
         * is not granted.
         */
        fun getNetworkType(): String {
            if (ContextCompat.checkSelfPermission(this@ActivityAboutMe.activity,
                    Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
                return "Un Permission Network"
            }

            val connectivityManager = this@ActivityAboutMe
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connectivityManager.getActiveNetworkInfo()
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) return "WIFI"
                else if (activeNetInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    val connectivity = this@ActivityAboutMe
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNet = connectivity.getActiveNetworkInfo()
                    return activeNet.getSubtypeName()
                }
            }

            return "UNKNOWN"
        }
    }
}
