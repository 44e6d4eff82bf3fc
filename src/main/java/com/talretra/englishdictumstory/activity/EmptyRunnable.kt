/*
 * Runnable with an empty run method, posted as a no-op task.
 */
package com.talretra.englishdictumstory.activity

/**
 * 无用任务
 */
internal object EmptyRunnable : Runnable {
    override fun run() {
        //nothing
    }
}
