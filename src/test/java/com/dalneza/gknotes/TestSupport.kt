package com.dalneza.gknotes

import android.os.Looper
import android.os.SystemClock
import com.dalneza.base.net.ApiClient
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import studyapp.server.StudyServer
import java.time.Duration

/** Runs the main looper's tasks that are due by the given uptime (SystemClock.uptimeMillis()). */
fun idleUntil(uptimeMillis: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()))
}

/** Waits up to five seconds for work on another thread, running the main looper meanwhile. */
fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The server stand-in on this machine, with the app pointed at it, for one test. */
class ServerRule : ExternalResource() {
    lateinit var server: StudyServer

    override fun before() {
        server = StudyServer().start()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
    }

    override fun after() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
        server.stop()
    }
}
