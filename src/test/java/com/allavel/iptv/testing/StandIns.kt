package com.allavel.iptv.testing

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The stand-in servers of stubs/ (panel, Xtream server, TMDB) on 127.0.0.1. The app reaches them
 * through the iptv.panel.url / iptv.tmdb.url system properties that the build sets for tests.
 */
object StandIns {
    const val PANEL = "http://127.0.0.1:18081/panel/"

    private var started = false

    /** Starts the stand-ins unless they already run (start.sh skips those that listen). */
    @Synchronized
    fun start() {
        if (started) return
        val dir = File(System.getProperty("iptv.stubs") ?: "../stubs")
        val process = ProcessBuilder("bash", File(dir, "start.sh").path).inheritIO().start()
        check(process.waitFor() == 0) { "stubs/start.sh failed" }
        started = true
    }

    /**
     * Starts one more panel stand-in on [port] with its own settings (STUB_DEMO_SECONDS,
     * STUB_CODE_SECONDS, STUB_LOGIN_MODE) and returns its base URL, for the iptv.panel.url property.
     */
    fun panelVariant(port: Int, vararg env: Pair<String, String>): String {
        start()
        val dir = File(System.getProperty("iptv.stubs") ?: "../stubs")
        val builder = ProcessBuilder("bash", File(dir, "start.sh").path).inheritIO()
        builder.environment() += mapOf("PANEL_PORT" to "$port", "STUB_RUN_DIR" to "/tmp/iptv-stubs-$port") + env
        check(builder.start().waitFor() == 0) { "stubs/start.sh failed" }
        return "http://127.0.0.1:$port/panel/"
    }

    /** GET on a panel stand-in, e.g. panel("link_code.php", "code" to c, "username" to u). */
    fun panel(path: String, vararg query: Pair<String, String>, base: String = PANEL): String {
        val q = query.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val conn = URL(base + path + (if (q.isEmpty()) "" else "?$q")).openConnection() as HttpURLConnection
        return try {
            conn.inputStream.bufferedReader().readText()
        } finally {
            conn.disconnect()
        }
    }
}
