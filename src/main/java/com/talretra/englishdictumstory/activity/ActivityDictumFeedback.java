/*
 * Feedback screen that only runs BaseActivity's setup and sets no layout itself.
 */
package com.talretra.englishdictumstory.activity;

import android.os.Bundle;

public final class ActivityDictumFeedback extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
