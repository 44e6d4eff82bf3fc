// The app's small alert / loading dialog.
package com.talretra.englishdictumstory.widget.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talretra.englishdictumstory.R;

/**
 * A dialog with a spinner (type PROGRESS_TYPE only), a text line (shown unless turned off) and a
 * cancel button (hidden unless turned on). The setters return the dialog for chaining and may be
 * called before the first show.
 */
public class SweetDialog extends Dialog implements View.OnClickListener {
    /**
     * Only this type shows the loading spinner; any other value hides it.
     */
    public static final int PROGRESS_TYPE = 5;

    /**
     * Fixed when the dialog is made and read once, in onCreate.
     */
    private final int type;
    private boolean showCancel;
    /**
     * The text shows by default, while the cancel button starts hidden.
     */
    private boolean showContent = true;
    /**
     * 0 means the layout's own background is kept.
     */
    private int backgroundRes;
    /**
     * Non-null only after onCreate, which is how applyOptions knows the views can be looked up.
     */
    private View root;

    public SweetDialog(Context context, int type) {
        super(context, R.style.alert_dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet);
        root = findViewById(R.id.ll_sweet);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.pb_loading).setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // Applies the options set before the first show, which applyOptions skipped while root was
        // null.
        applyOptions();
    }

    private void applyOptions() {
        // The views exist only once onCreate has run; until then the options are kept.
        if (root == null) return;
        findViewById(R.id.tv_cancel).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_content).setVisibility(showContent ? View.VISIBLE : View.GONE);
        // Setting 0 after a background was applied does not remove it; the old background stays.
        if (backgroundRes != 0) root.setBackgroundResource(backgroundRes);
    }

    public SweetDialog setCloseOnTouchOutside(boolean close) {
        setCanceledOnTouchOutside(close);
        return this;
    }

    /**
     * Whether the back key closes the dialog.
     */
    public SweetDialog setCloseOnBack(boolean close) {
        // Calling setCloseOnTouchOutside(true) afterwards makes the dialog cancelable again, so
        // the order of the two calls matters.
        setCancelable(close);
        return this;
    }

    public SweetDialog setBackgroundRes(int resId) {
        backgroundRes = resId;
        applyOptions();
        return this;
    }

    public SweetDialog showCancelButton(boolean show) {
        showCancel = show;
        applyOptions();
        return this;
    }

    public SweetDialog showContentText(boolean show) {
        showContent = show;
        applyOptions();
        return this;
    }

    public void close() {
        // dismiss, unlike cancel, does not run the cancel listener.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The cancel button is the only view given this listener; cancel runs the cancel listener,
        // then closes the dialog.
        cancel();
    }
}
