package com.talretra.englishdictumstory.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ads.AdDispatcher;
import com.talretra.englishdictumstory.common.AppConfig;
import com.xiaotian.util.UtilDateTime;

public class ActivityCopyright extends BaseActivity {

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_copyright);
        // The banner slots and overlay are requested only when AppConfig says ads are on;
        // otherwise the page shows its layout alone.
        if (AppConfig.getAdEnabled()) {
            AdDispatcher.showBannerSampled(this, findViewById(R.id.fl0), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl1), 2, 1);
            AdDispatcher.showAdSampled(this, findViewById(R.id.fl2), 2, 1);
            AdDispatcher.showOverlay(this, 5, 1, true);
        }
    }

    /**
     * Callbacks from the consent dialog: accept and reject come from the buttons, protocol and
     * service from the links in the text.
     */
    interface CopyrightListener {

        void onClickAccessService(View v);

        void onClickProtocol(View v);

        void onClickRejectService(View v);

        void onClickService(View v);
    }

    /**
     * The consent dialog; its own onClick handles the two buttons and dismisses after either one.
     */
    static class CopyrightDialog extends Dialog implements View.OnClickListener {

        Activity activity;
        CopyrightListener listener;

        public CopyrightDialog(Context context, CopyrightListener listener) {
            super(context, R.style.alert_dialog);
            this.listener = listener;
            // The context must be an Activity or this cast throws; it is used to color the spans.
            this.activity = (Activity) context;
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        /**
         * Link style with the primary color and no underline; both uses override onClick, so the
         * default service action applies only if used as is.
         */
        class LinkSpan extends ClickableSpan {
            Context context;

            public LinkSpan(Context context) {
                this.context = context;
            }

            @Override
            public void onClick(View widget) {
                // Drops the tap when UtilDateTime.isClickFast() returns true, so a quick double
                // tap does not open the page twice.
                if (UtilDateTime.isClickFast()) return;
                listener.onClickService(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ActivityCompat.getColor(context, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the two buttons act; any other view returns early without dismissing.
            if (v.getId() == R.id.tv_cancel) {
                listener.onClickRejectService(v);
            } else if (v.getId() == R.id.tv_positive) {
                listener.onClickAccessService(v);
            } else return;
            dismiss();
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            setContentView(R.layout.dialog_copyright_private);
            findViewById(R.id.tv_cancel).setOnClickListener(this);
            findViewById(R.id.tv_positive).setOnClickListener(this);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Width is 80 percent of the screen, e.g. 1080 px gives 864.
            lp.width = (int)
                    (0.8d * (double) getContext().getResources().getDisplayMetrics().widthPixels);
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
            //策略
            String policy = "我们非常重视您的个人信息和隐私保护。为了有效保障您的个人权益，在使“电子家”服务前，请您务必认真阅读《用户协议》与《隐私政策》内的所有条款，尤其是\n"
                    + "1、我们对您的个人信息收集/保存/使用/对外提供/保护等视则条款，以及您的用户权利等条款\n"
                    + "2、约定我们的限制责任、免责条款;\n"
                    + "3、以及用颜色或加粗进行标识的重要条款。\n"
                    + "如果同意上述协议及声明的内容，请点击“同意并继续”开始使用产品和服务。如后再次使用电子家，即表示您已同意《用户协议》与《隐私政策》。否则请退出本应用程序并建议删除卸载本应用。";
            SpannableString ss = new SpannableString(policy);
            // The span offsets are fixed character positions in policy, 50 to 56 and 57 to 63, so
            // editing the text before them moves the links.
            ss.setSpan(new LinkSpan(activity) {
                @Override
                public void onClick(View widget) {
                    if (UtilDateTime.isClickFast()) return;
                    listener.onClickProtocol(widget);
                }
            }, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new LinkSpan(activity) {
                @Override
                public void onClick(View widget) {
                    if (UtilDateTime.isClickFast()) return;
                    listener.onClickService(widget);
                }
            }, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Grays the last 80 characters, so policy must be at least 80 long or the start index
            // is negative.
            ss.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(activity
                    , R.color.gray_33)), ss.length() - 80, ss.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView txPolicy = findViewById(R.id.tv_policy);
            // LinkMovementMethod is what lets a ClickableSpan receive taps in a TextView.
            txPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            txPolicy.setText(ss);
            // A transparent highlight hides the color the link would otherwise flash when tapped.
            txPolicy.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
