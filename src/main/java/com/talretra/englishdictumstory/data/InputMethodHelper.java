// Soft keyboard helper.
package com.talretra.englishdictumstory.data;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodHelper {
    private InputMethodHelper() {
    }

    /**
     * Hides the soft keyboard shown for the window that holds view.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from view, so view must be attached; a detached view has no token and
        // nothing is hidden. Any context works for getting the system service.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
