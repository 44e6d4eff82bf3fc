// Shares text through the system share sheet.
package com.talretra.englishdictumstory.common;

import android.content.Context;
import android.content.Intent;

public class ShareHelper {
    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the chooser titled chooserTitle for sending text as plain text.
     */
    public void shareText(String chooserTitle, String text) {
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so context must be an Activity for
        // startActivity to succeed. createChooser shows the picker even when a default app is set.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Makes the same call as shareText.
     */
    public void share(String chooserTitle, String text) {
        shareText(chooserTitle, text);
    }
}
