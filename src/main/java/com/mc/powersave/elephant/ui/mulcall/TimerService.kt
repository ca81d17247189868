package com.mc.powersave.elephant.ui.mulcall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.mc.powersave.elephant.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Starts TimerService, as a foreground service from API 26 on.
 */
fun startTimerService(context: Context) {
    val intent = Intent(context, TimerService::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}

/**
 * 后台倒计时通知：shows the seconds left under Config.TIMER_NOTIF_ID while the app is in the
 * background, updated on each Running tick, and goes away on TimerStopService.
 */
class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        val tick = (Config.timerState as? TimerState.Running)?.tick ?: Config.timerSeconds
        startForeground(Config.TIMER_NOTIF_ID, buildNotification(tick))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(running: TimerState.Running) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(Config.TIMER_NOTIF_ID, buildNotification(running.tick))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stop: TimerStopService) {
        stopForeground(true)
        Config.hideNotification(Config.TIMER_NOTIF_ID)
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun buildNotification(tick: Int) =
        NotificationCompat.Builder(this, channelId())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("模拟来电")
            .setContentText("${tick}s后来电")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

    private fun channelId(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "模拟来电", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return CHANNEL_ID
    }

    companion object {
        private const val CHANNEL_ID = "timer"
    }
}
