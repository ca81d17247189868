/*
 * Base class for tests that need the API. It points the app at a local ApiServer on a free port,
 * or at a port with no listener, through the system property PROPERTY. startServer records the
 * base URL, and stopServer stops the server and clears the property after each test. awaitMain
 * alternates main-looper idling with short real sleeps until a value appears, so results posted
 * back from network threads can be observed.
 */
package com.mc.powersave.elephant.server

import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.stubserver.ApiServer
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import java.io.File
import java.net.ServerSocket

/** Points the app at the API stand-in (or at a port where nothing listens) for one test. */
abstract class ServerTestBase : AppTestBase() {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Null unless startServer ran in this test, so stopServer only stops a server that was
     * started.
     */
    private var server: ApiServer? = null
    lateinit var base: String

    fun startServer(dataDir: File = DATA): ApiServer {
        val s = ApiServer(dataDir)
        // start(0) lets the system choose a free port and returns the base URL that is stored in
        // the property.
        base = s.start(0)
        server = s
        System.setProperty(PROPERTY, base)
        return s
    }

    /** A copy of the stand-in's data whose version record says [versionId]. */
    fun dataWithVersion(versionId: String): File {
        // TemporaryFolder.newFolder fails if the folder already exists, so this can be called only
        // once per test.
        val dir = tmp.newFolder("data")
        DATA.copyRecursively(dir)
        val config = File(dir, "config.json")
        // A plain text replace, so every quoted "2.0.0" in config.json becomes the given version.
        config.writeText(config.readText().replace("\"2.0.0\"", "\"$versionId\""))
        return dir
    }

    fun noServer() {
        // A port is bound and released at once, leaving a number where nothing is listening, so
        // requests to it fail.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(PROPERTY, "http://127.0.0.1:$port/")
    }

    /** Runs the main looper, with short real waits for the network threads, until [value] gives non-null. */
    fun <T : Any> awaitMain(value: () -> T?): T {
        // Polling gives up with an AssertionError after ten seconds of real time.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    fun awaitTrue(cond: () -> Boolean) = awaitMain { if (cond()) true else null }

    @After
    fun stopServer() {
        server?.stop()
        // Clearing the property means a following test that sets neither mode starts without a
        // base URL from this one.
        System.clearProperty(PROPERTY)
    }

    companion object {
        const val PROPERTY = "elephant.api.base"
        val DATA = File("stubs/apiserver/data")
    }
}
