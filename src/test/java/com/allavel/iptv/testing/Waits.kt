package com.allavel.iptv.testing

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, its clock moving with real time, until [condition] holds, while the app's
 * IO coroutines and the stand-ins work on other threads. Fails after [timeoutMs].
 */
fun waitUntil(timeoutMs: Long = 20_000, message: String = "condition", condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $message" }
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/**
 * Runs [block] on an IO thread while the main looper keeps running, as the app's own work does, and
 * returns its result or throws its failure. DataStore runs an edit's transform in the caller's
 * context while it holds the store's write lock, so an app edit begun on the main thread holds the
 * store until the looper runs; a test blocking the main thread on the same store would wait forever.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> offMain(timeoutMs: Long = 60_000, message: String = "work off the main thread", block: suspend CoroutineScope.() -> T): T {
    val work = CoroutineScope(Dispatchers.IO).async(block = block)
    waitUntil(timeoutMs, message) { work.isCompleted }
    return work.getCompleted()
}
