/*
 * One shared, stateless listener that can be set on any view to swallow its long presses.
 */
package com.talretra.englishdictumstory.activity

import android.view.View

/**
 * Returning true marks the long press as handled, so no other long-press handling runs on the
 * view.
 */
internal object ConsumeLongClick : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return true
    }
}
