package com.mc.powersave.elephant

import android.os.Looper
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.RuntimeEnvironment
import com.mc.powersave.elephant.app.DXMyApplication
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Robolectric makes a new application for every test, while Koin, EventBus and the process
 * lifecycle live as long as the JVM: each test lets go of its application here.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: DXMyApplication get() = RuntimeEnvironment.getApplication() as DXMyApplication

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** ViewClickUtils throttles clicks on RxJava 1's computation clock, which the tests drive. */
    val clicks = TestScheduler()

    /** A tap, then the 2 s click throttle window passes. */
    fun tap(v: View) {
        v.performClick()
        clicks.advanceTimeBy(3, TimeUnit.SECONDS)
        idle()
    }

    companion object {
        /**
         * Android names an app's process after its package, and DXMyApplication runs its set-up only
         * when /proc/self/cmdline says so; under Robolectric that file holds the JVM's command line.
         * This gives the test JVM the app's process name, as Android would (argv rewritten in place).
         */
        @BeforeClass
        @JvmStatic
        fun nameProcessAsApp() {
            val fields = File("/proc/self/stat").readText().substringAfterLast(") ").split(" ")
            val start = fields[45].toLong()
            val end = fields[46].toLong()
            val name = APP_PROCESS.toByteArray().copyOf((end - start).toInt())
            RandomAccessFile("/proc/self/mem", "rw").use { it.seek(start); it.write(name) }
        }

        private const val APP_PROCESS = "com.mc.powersave.elephant"
    }

    /** No test reaches outside hosts: the API goes to a local port where nothing listens unless a test starts the stand-in. */
    @Before
    fun keepApiLocal() {
        System.setProperty("elephant.api.base", "http://127.0.0.1:9/")
        RxJavaHooks.setOnComputationScheduler { clicks }
    }

    @After
    fun releaseApp() {
        if (EventBus.getDefault().isRegistered(app)) EventBus.getDefault().unregister(app)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(app)
        stopKoin()
        System.clearProperty("elephant.api.base")
        RxJavaHooks.reset()
    }
}
