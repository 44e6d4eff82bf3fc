// A one-line text input dialog.
package com.talretra.englishdictumstory.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talretra.englishdictumstory.R;

/**
 * Title, one input field, cancel and OK. On OK the listener gets the input field, with the typed
 * text also set as its R.id.value tag, and the dialog closes. Title and hint may be set before or
 * after the dialog is first shown.
 */
public class BaseInputDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private final View.OnClickListener listener;
    private TextView titleView;
    private EditText editText;
    private String title;
    private String hint;

    public BaseInputDialog(Context context, View.OnClickListener listener) {
        // R.style.dialog is the theme; the window set-up below then centres the dialog and dims
        // what lies behind it by 0.25.
        super(context, R.style.dialog);
        this.listener = listener;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setDimAmount(0.25f);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Registering itself means the keyboard is hidden on every way out: OK, cancel, the back
        // key or a touch outside.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the views exist only from then on. A title or hint
        // set earlier was only stored and is applied here.
        setContentView(R.layout.dialog_base_input);
        titleView = findViewById(R.id.tv_title);
        editText = findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_positive).setOnClickListener(this);
        if (title != null) setTitle(title);
        if (hint != null) setHint(hint);
    }

    /**
     * Overloads Dialog.setTitle. A String argument picks this method, while a CharSequence or
     * resource id goes to Dialog's own and leaves tv_title unchanged.
     */
    public BaseInputDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
        return this;
    }

    public BaseInputDialog setHint(String hint) {
        this.hint = hint;
        if (editText != null) editText.setHint(hint);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any click other than OK, and OK without a listener, only dismisses. The tag is set
        // before the listener runs, so the listener can read getTag(R.id.value); dismiss comes
        // after it.
        if (v.getId() == R.id.tv_positive && listener != null) {
            hideKeyboard();
            editText.setTag(R.id.value, editText.getText().toString());
            listener.onClick(editText);
        }
        dismiss();
    }

    @Override
    public void show() {
        // super.show creates the views on the first call, so editText is set by the next line.
        super.show();
        editText.requestFocus();
        // Posted so the keyboard is asked for only after the window is shown and the field holds
        // focus.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        hideKeyboard();
    }

    private void hideKeyboard() {
        // editText is null when the dialog is dismissed before it was ever shown.
        if (editText == null) return;
        editText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
