/*
 * Runs a feedback form screen where the user types content and an optional name, phone and email,
 * and commit sends them to the app server with a device report. onClickCommit reads the fields on
 * the UI thread. A background task then builds the report through buildDeviceInfo, which pulls in
 * deviceName and networkStatus, and posts everything. The result callback closes the screen with
 * RESULT_OK only on a true flag. onCreate wires the toolbar back button and a live character
 * counter, and places ads in fixed frames after a delay when AppConfig has ads enabled.
 */
package com.talretra.englishdictumstory.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.net.ConnectivityManager
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talretra.englishdictumstory.R
import com.talretra.englishdictumstory.ads.AdDispatcher
import com.talretra.englishdictumstory.ads.AdLoader
import com.talretra.englishdictumstory.common.AppConfig
import com.talretra.englishdictumstory.data.ActivityHelper
import com.talretra.englishdictumstory.data.AppServerConnector
import com.talretra.englishdictumstory.entity.HttpResult
import com.xiaotian.net.HttpAsyncExecutor
import com.xiaotian.util.UtilNotNull
import kotlin.math.pow
import kotlin.math.sqrt

class ActivityFeedbackCommit : BaseActivity() {

    /**
     * Builds one line of Key:value pairs, each ending in a comma except the final Roaming entry.
     * Three separate try blocks mean an exception skips only the rest of its own block, while the
     * display entry sits outside any try. If the package lookup fails, the version appears as
     * Code:-1 and Name:error.
     */
    fun buildDeviceInfo(): String {
        val sb = StringBuilder()
        // Get app version
        var appVersionCode = -1
        var appVersionName = "error"
        try {
            val pm = packageManager
            val pi = pm.getPackageInfo(packageName, 0)
            appVersionCode = pi.versionCode
            appVersionName = pi.versionName
        } catch (e: Exception) {
            // Ignore
        }

        try {
            sb.append(String.format("SDK:%1\$s,", Build.VERSION.SDK_INT))
            sb.append(String.format("Code:%1\$s,", appVersionCode))
            sb.append(String.format("Name:%1\$s,", appVersionName))
            sb.append(String.format("SDKR:%1\$s,", Build.VERSION.RELEASE))
            sb.append(String.format("SDKN:%1\$s,", Build.VERSION.CODENAME))
            sb.append(String.format("Net:%1\$s,", networkStatus))
            sb.append(String.format("Driver:%1\$s,", deviceName))
            val hasRearCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
            sb.append(String.format("BackCamera:%1\$s,", if (hasRearCamera) "Y" else "N"))
        } catch (ignore: Exception) { }

        val dm = resources.displayMetrics
        // The inch figure is the pixel diagonal divided by 160 times density. For 1080x1920 at
        // density 3.0 that is sqrt(4852800) ≈ 2202.9 over 480, giving Scream:1080x1920 Pixel 3.00
        // xdip 4.6 inch.
        sb.append(String.format(
            "Scream:%1\$s,", String.format("%1\$dx%2\$d Pixel %3\$.2f xdip %4\$.1f inch",
                dm.widthPixels,
                dm.heightPixels,
                dm.density,
                (sqrt(
                    dm.heightPixels.toDouble().pow(2.0) + dm.widthPixels.toDouble().pow(2.0)
                ) / (DisplayMetrics.DENSITY_DEFAULT * dm.density)).toFloat(),
            )
        ))

        try {
            @SuppressLint("HardwareIds")
            val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager

            sb.append(String.format("Model:%1\$s,", Build.MODEL));
            sb.append(String.format("Product:%1\$s,", Build.PRODUCT));
            sb.append(String.format("Manufacturer:%1\$s,", Build.MANUFACTURER));
            sb.append(String.format("Board:%1\$s,", Build.BOARD));
            sb.append(String.format("Hardware:%1\$s,", Build.HARDWARE));
            sb.append(String.format("Bootloader:%1\$s,", Build.BOOTLOADER));
            sb.append(String.format("ID:%1\$s,", Build.ID));

            sb.append(String.format("Net Operator:%1\$s,",tm.networkOperator))
            sb.append(String.format("Net Iso:%1\$s,",tm.networkCountryIso))
            sb.append(String.format("Net Name:%1\$s,",tm.networkOperatorName))

            sb.append(String.format("Sim Iso:%1\$s,",tm.simCountryIso))
            sb.append(String.format("Sim:%1\$s,",tm.simOperator))
            sb.append(String.format("Sim Name:%1\$s,",tm.simOperatorName))
            sb.append(String.format("Sim State:%1\$s,",tm.simState))

            // Network type, line number, SIM serial and software version are appended only when
            // READ_PHONE_STATE is granted; without it these keys are absent rather than empty.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED) {

                sb.append(String.format("Net Type:%1\$s,",tm.networkType))
                sb.append(String.format("Number:%1\$s,",tm.line1Number))
                sb.append(String.format("Sim Number:%1\$s,",tm.simSerialNumber))
                sb.append(String.format("Soft:%1\$s,",tm.deviceSoftwareVersion))
            }

            sb.append(String.format("Roaming:%1\$s",if (tm.isNetworkRoaming) "Y" else "N"))
        } catch (ignore: Exception) { }
        return sb.toString()
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched, so samsung becomes
     * Samsung and iPhone becomes IPhone; null or empty input gives an empty string.
     */
    fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) return ""
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Avoids repeating the maker when the model already begins with it, with an exact-case
            // match. Maker Google with model Google Pixel gives Google Pixel; maker samsung with
            // model SM-G1 gives Samsung SM-G1.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    val networkStatus: String
        get() {
            // Returns a label rather than a boolean: the permission text when INTERNET is not
            // granted, WIFI, the mobile subtype name for cellular, and UNKNOWN for any other type
            // or when nothing is connected or connecting.
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.INTERNET
                ) != PackageManager.PERMISSION_GRANTED
                ) {
                return "Un Permission Network"
            }

            // check net status
            val connectivityManager = getSystemService(
                CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val activeNetInfo = connectivityManager.activeNetworkInfo
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting) {
                if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI"
                } else  {
                    return if (activeNetInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        val connectivity = getSystemService(
                            CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        // For cellular, the active network is fetched again and its subtype name
                        // becomes the label.
                        val mobileNetInfo = connectivity.activeNetworkInfo!!
                        mobileNetInfo.subtypeName
                    } else
                        "UNKNOWN"
                }
            }
            return "UNKNOWN"
        }

    fun onClickCommit(view: View) {
        // All fields are read here on the UI thread and captured by the task, so the background
        // method below does not touch the views.
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if (! UtilNotNull.check(content)) {
            showToast("请输入反馈的内容")
            return
        }
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val email = findViewById<EditText>(R.id.et_email).text.toString().trim()

        showLoading()
        httpExecutor.execute(this, object : HttpAsyncExecutor.RequestTask<String, Void, HttpResult>() {
            override fun doInBackground(vararg params: String?): HttpResult? {
                // Packs the three optional fields as name(phone,email); when all are blank the
                // contact is just (,).
                val contact = String.format("%1\$s(%2\$s,%3\$s)", name, phone, email)
                // The device report is built on the background thread together with the request,
                // keeping the telephony and package lookups off the UI thread.
                return AppServerConnector().sendFeedback(activity, contact, content, buildDeviceInfo())
            }

            override fun onPostExecute(result: HttpResult?) {
                // Loading is hidden before the check so the indicator clears on both outcomes; a
                // null result counts as failure.
                hideLoading()
                // A failed request or a refusal keeps the form, so the feedback can be sent again.
                if (result?.flag != true) {
                    showToast("抱歉,提交失败请重试.")
                    return
                }
                showToast("反馈成功 感谢你的反馈")
                // Tells a caller that started this screen for a result that the feedback was
                // accepted.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_commit)
        val activity: Activity = this
        ActivityHelper.setupActivity(activity)
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // init content count
        val etContent = findViewById<EditText>(R.id.et_content)
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val tv = findViewById<TextView>(R.id.tv_count)
                val content = findViewById<EditText>(R.id.et_content)
                // Shows the current length over 200 after every edit, so 37 characters reads
                // 37/200.
                tv.text = String.format("%1\$s/200", content.text.length)
            }
        })
        if (AppConfig.getAdEnabled())
        {
            AdLoader(activity, 20, 5, true)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            // Ad frames are filled 200 ms later from a Runnable posted on the toolbar, so it runs
            // on the UI thread after onCreate returns. One banner goes into flb0, and showAd is
            // called for the six frames fl0 to fl5.
            toolbar.postDelayed(object : Runnable {
                override fun run() {
                    AdDispatcher.showBanner(activity, findViewById<FrameLayout>(R.id.flb0))

                    AdDispatcher.showAd(activity, findViewById<FrameLayout>(R.id.fl0))
                    AdDispatcher.showAd(activity, findViewById<FrameLayout>(R.id.fl1))
                    AdDispatcher.showAd(activity, findViewById<FrameLayout>(R.id.fl2))
                    AdDispatcher.showAd(activity, findViewById<FrameLayout>(R.id.fl3))
                    AdDispatcher.showAd(activity, findViewById<FrameLayout>(R.id.fl4))
                    AdDispatcher.showAd(activity, findViewById<FrameLayout>(R.id.fl5))
                }
            }, 200)
        }
    }

}
