/*
 * Sets up the app process and runs a countdown timer that is driven by EventBus events. onCreate
 * sets up storage and WebView data directories in every process. Only in the main process does it
 * go on to register with EventBus, observe the process lifecycle, start Koin, record the channel
 * and show the notification. Analytics start only once the agreement is accepted, and that step
 * also registers this class for activity callbacks. A Start event loads the timer fields and
 * begins a one-second tick on timerHandler, which posts Running events and ends with a Finish
 * event and a ReminderActivity launch; Idle, Finished and Paused events store their state in
 * Config and cancel the tick.
 */
package com.mc.powersave.elephant.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.mc.powersave.elephant.agreement.AgreementStore
import com.mc.powersave.elephant.service.DXFrontNotify
import com.mc.powersave.elephant.ui.mulcall.Config
import com.mc.powersave.elephant.ui.mulcall.ReminderActivity
import com.mc.powersave.elephant.ui.mulcall.TimerState
import com.mc.powersave.elephant.ui.mulcall.TimerStopService
import com.mc.powersave.elephant.ui.mulcall.startTimerService
import com.mc.powersave.elephant.util.ActivityStack
import com.mc.powersave.elephant.util.ChannelUtils
import com.mc.powersave.elephant.util.LogUtils
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.view.roundview.QuickLoadMoreView
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class DXMyApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {
    companion object {
        /**
         * Process-wide application context, set at the start of onCreate in every process; reading
         * it before then throws IllegalStateException from the notNull delegate.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    private var toast: Toast? = null
    /**
     * Seconds left on the timer; it is set from each Start event and decremented once per tick.
     */
    private var duration = 0
    private var voice: Boolean = false
    private var vibration: Boolean = false

    private var uiHandler = Handler()
    /**
     * Main process name that onCreate compares against /proc/self/cmdline; inside the API 28
     * block, a local processName shadows this field.
     */
    private val processName = "com.mc.powersave.elephant"

    /**
     * people, number, voice, vibration and style hold the last Start event's values and are copied
     * into every Running and Finish event and into the reminder's intent extras.
     */
    private var people: String = ""
    private var number: String = ""
    private var style: Int = 1

    // Counts the timer down once per second
    private val timerHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    // Dropping any other pending tick first keeps a single countdown chain, even
                    // when a second Start queued another message.
                    removeMessages(100)
                    duration--
                    if (duration < 0) return
                    if (duration > 0) {
                        val running = TimerState.Running(duration, people, number, voice, vibration, style)
                        EventBus.getDefault().post(running)
                        Config.timerState = running
                    } else if (duration == 0) {
                        Config.timerEnd = true
                        val finish = TimerState.Finish(duration, people, number, voice, vibration, style)
                        Config.timerState = finish
                        EventBus.getDefault().post(finish)
                        EventBus.getDefault().post(TimerStopService)
                        val intent = Intent(this@DXMyApplication, ReminderActivity::class.java)
                        // NEW_TASK is required because the activity is started from the
                        // Application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        intent.putExtra("people", people)
                        intent.putExtra("number", number)
                        intent.putExtra("voice", voice)
                        intent.putExtra("vibration", vibration)
                        intent.putExtra("style", style)

                        startActivity(intent)
                    }
                    // Reached for positive values and for zero, so one more tick always follows
                    // the Finish branch.
                    sendEmptyMessageDelayed(100, 1000)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Set before the process check so the context is also available in secondary processes.
        CONTEXT = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                // On API 28 and later each process other than the main one must use its own
                // WebView data directory, and the suffix has to be set before that process creates
                // any WebView; this check compares against packageName, not the field.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        val currentProcessName = getProcessName(this)
        // Every step after this return runs only in the main process; other processes stop here
        // with only MMKV and the WebView suffix set up.
        if (!TextUtils.equals(processName, currentProcessName)) {
            return
        }

        // Registering makes the @Subscribe timer handlers below receive events, and the
        // ProcessLifecycleOwner observer drives onAppBackgrounded and onAppForegrounded.
        EventBus.getDefault().register(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)


        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@DXMyApplication)
            modules(appModules)
        }
        LoadMoreModuleConfig.defLoadMoreView = QuickLoadMoreView()

        MMKV.initialize(this)
        saveChannel()
        // Analytics and activity callbacks start here only if the agreement was accepted earlier;
        // otherwise they start only when initUmeng is called.
        if (AgreementStore.isAgreementAccepted()) {
            initUmeng()
        }
        DXFrontNotify.showNotification(this@DXMyApplication)

    }

    /**
     * Registers this object for activity callbacks last, so the ActivityStack bookkeeping and the
     * onActivityPaused handling below happen only after this method has run.
     */
    fun initUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this))
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Stores the current channel under the key dst_chl on every main-process start, overwriting
     * any previous value.
     */
    private fun saveChannel() {
        MmkvUtils.put(
            "dst_chl",
            ChannelUtils.getChannel(this@DXMyApplication)
        )
    }

    // Reads the name of the current process from /proc
    private fun getProcessName(context: Context): String? {
        var processName: String? = null
        try {
            val reader =
                BufferedReader(FileReader(File("/proc/self/cmdline")))
            var line = reader.use { it.readLine() }
            // cmdline holds NUL-separated arguments, and NUL sorts below a space, so this trim
            // strips trailing NULs along with whitespace. An empty file makes readLine return
            // null, so the trim throws and the catch leaves the result null.
            processName = line.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return processName
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so the base context is attached before secondary dex files are loaded.
        MultiDex.install(base)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Paired with the push in onActivityResumed; both run only after initUmeng has registered
        // the callbacks.
        ActivityStack.getInstance().finishActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // When an activity whose class name contains one of four SDK package prefixes pauses,
        // every pending uiHandler callback is dropped and any toast is cancelled; all four
        // branches do the same work.
        if (activity.javaClass.name
                .contains("com.kwad.sdk")
        ) {
            uiHandler.removeCallbacksAndMessages(null)
            if (toast != null) {
                toast!!.cancel()
            }
        } else if (activity.javaClass.name
                .contains("com.qq.e")
        ) {
            uiHandler.removeCallbacksAndMessages(null)
            if (toast != null) {
                toast!!.cancel()
            }
        }else if (activity.javaClass.name
                .contains("com.baidu.mobads")
        ) {
            uiHandler.removeCallbacksAndMessages(null)
            if (toast != null) {
                toast!!.cancel()
            }
        }else if (activity.javaClass.name
                .contains("com.bytedance.sdk")
        ) {
            uiHandler.removeCallbacksAndMessages(null)
            if (toast != null) {
                toast!!.cancel()
            }
        }


        // Finishes a paused cleaning screen once the top activity is neither one of them nor an ad
        if (activity.javaClass.name.contains("YJDeepClearActivity") ||
            activity.javaClass.name.contains("YJBatteryOptActivity") ||
            activity.javaClass.name.contains("YJPhoneSpeedActivity") ||
            activity.javaClass.name.contains("YJPhoneHCoolingActivity")
        ) {
            val activityManager = CONTEXT.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // getRunningTasks(1) returns at most one task, the most recent, and its topActivity is
            // the screen now in front.
            if (activityManager.getRunningTasks(1) == null || activityManager.getRunningTasks(1).size == 0) return
            val topActivity = activityManager.getRunningTasks(1)[0].topActivity!!
            // Example: YJBatteryOptActivity stays alive when it pauses under another cleaning
            // screen, an ad activity or the one-pixel activity. Any other top activity, such as
            // another screen of the app, makes it finish.
            if (topActivity.getClassName().contains("YJDeepClearActivity")) {
            } else if (topActivity.getClassName().contains("YJBatteryOptActivity")) {
            } else if (topActivity.getClassName().contains("YJPhoneSpeedActivity")) {
            } else if (topActivity.getClassName().contains("YJPhoneHCoolingActivity")) {
            } else if (topActivity.getClassName().contains("com.qq.e")) {
            } else if (topActivity.getClassName().contains("com.bytedance.sdk.openadsdk")) {
            } else if (topActivity.getClassName().contains("com.kwad.sdk")) {
            } else if (topActivity.getClassName().contains("com.baidu.mobads")) {
            } else if (topActivity.getClassName().contains("com.lazycat.monetization.activity.OnePixelActivity")) {
            }else {
                activity.finish()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityStack.getInstance().push(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onTerminate() {
        // Android calls onTerminate only in emulated processes, so on devices the subscription and
        // tick end with process death instead.
        EventBus.getDefault().unregister(this)
        timerHandler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        // App in background
        LogUtils.logError("application onAppBackgrounded")
        // ON_STOP from ProcessLifecycleOwner fires after the last activity stops; the timer
        // service is started only while the stored state is Running.
        if (Config.timerState is TimerState.Running) {
            startTimerService(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        // App in foreground
        LogUtils.logError("application onAppForegrounded")
        // Posted on every return to the foreground, whether or not the service was started.
        EventBus.getDefault().post(TimerStopService)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(idle: TimerState.Idle) {
        //闲置
        LogUtils.logError("application timer Idle")
        Config.timerState = idle
        // Idle, Finished and Paused each clear every message on timerHandler, which stops the tick
        // before its next decrement.
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(start: TimerState.Start) {
        //开始
        LogUtils.logError("application timer Start")
        // Config.timerState is not set here; it becomes Running on the first tick that leaves a
        // positive duration, or Finish straight away if Start carried 1.
        duration = start.duration
        people = start.people
        number = start.number
        voice = start.isVoice
        vibration = start.vibration
        style = start.style
        timerHandler.sendEmptyMessageDelayed(100, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(finished: TimerState.Finished) {
        //完成
        LogUtils.logError("application timer Finished")
        Config.timerState = finished
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pause: TimerState.Pause) {
        //暂停
        LogUtils.logError("application timer Pause")
        // Pause is turned into a Paused event with the same values, so the Paused handler below
        // does the storing and stopping. The duration comes from the event, not from this class's
        // countdown field.
        EventBus.getDefault()
            .post(
                TimerState.Paused(
                    pause.duration,
                    pause.people,
                    pause.number,
                    pause.isVoice,
                    pause.vibration,
                    pause.style
                )
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paused: TimerState.Paused) {
        //暂停中
        LogUtils.logError("application timer Paused")
        Config.timerState = paused
        timerHandler.removeCallbacksAndMessages(null)
    }

}
