/*
 * Robolectric tests for the mock-call tab of MainActivity. They pick the delay and the style
 * through StartTimeActivity and SelectStyleActivity, passing each result back to the activity by
 * hand, and enter the caller and number through a dialog. Tapping tv_ml_click then runs a
 * countdown, which is read through Config.timerState and ends with ReminderActivity started on the
 * application. While the process is in the background, TimerService keeps a notification with the
 * remaining seconds. Each UI test must call openCallTab first, and only idle(n) moves the
 * countdown, by n milliseconds.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.app.Notification
import android.app.NotificationManager
import android.media.MediaPlayer
import android.os.Vibrator
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The mock-call tab, its pickers, the countdown in the application and its notification. */
class MockCallTest : AppTestBase() {
    /**
     * Set by openCallTab. Since both are lateinit, a test that touches them before calling it
     * fails.
     */
    private lateinit var main: MainActivity
    private lateinit var tab: View

    private fun openCallTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_three).performClick()
        idle()
        // The tab view comes from the fragment, so text() and tap() search only the mock-call
        // layout.
        tab = main.supportFragmentManager.fragments.first { it is MulCallFragment }.requireView()
    }

    /** A tap, then the 2 s throttle window passes (no looper time: the countdown is timed to the ms). */
    private fun tap(id: Int) {
        tab.findViewById<View>(id).performClick()
        clicks.advanceTimeBy(2, TimeUnit.SECONDS)
    }

    private fun text(id: Int) = tab.findViewById<TextView>(id).text.toString()

    private fun enter(row: Int, value: String) {
        tap(row)
        // This is the dialog the row tap just opened; enter() relies on each row opening exactly
        // one.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText(value)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the !!
     * then throws. The chosen item must therefore be on screen.
     */
    private fun pickItem(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private fun drainStarted() {
        // Reads started activities until the queue is empty, so a later null check sees only what
        // starts after this call.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    @Test
    fun callRingsAfterTheChosenDelayWithTheChosenCallerAndStyle() {
        openCallTab()
        tap(R.id.rl_select_time)
        // The same intent is used to build the picker and as the key in receiveResult, which pairs
        // the result with this request.
        val timeRequest = shadowOf(main).nextStartedActivityForResult.intent
        val times = Robolectric.buildActivity(StartTimeActivity::class.java, timeRequest).setup().get()
        // Item 0 is the 5 s delay: the label reads "5s后", and the ring comes at exactly 5000 ms
        // below.
        pickItem(times.findViewById(R.id.rcv_time_item), 0)
        assertTrue(times.isFinishing)
        shadowOf(main).receiveResult(timeRequest, shadowOf(times).resultCode, shadowOf(times).resultIntent)
        assertEquals("5s后", text(R.id.tv_time))

        tap(R.id.rl_select_style)
        val styleRequest = shadowOf(main).nextStartedActivityForResult.intent
        // The style request carries the current style, 1 with nothing chosen. The default of 0 in
        // getIntExtra shows the value came from the tab.
        assertEquals(1, styleRequest.getIntExtra("style", 0))
        val styles = Robolectric.buildActivity(SelectStyleActivity::class.java, styleRequest).setup().get()
        // Position 1 is the second item, which gives the label "来电样式2" and the icon
        // icon_style_big_2.
        pickItem(styles.findViewById(R.id.rcv_style), 1)
        styles.findViewById<View>(R.id.tv_save).performClick()
        shadowOf(main).receiveResult(styleRequest, shadowOf(styles).resultCode, shadowOf(styles).resultIntent)
        assertEquals("来电样式2", text(R.id.tv_style))

        enter(R.id.rl_select_people, "张三")
        enter(R.id.rl_select_number, "13800138000")
        tab.findViewById<CheckBox>(R.id.cb_shock).isChecked = true
        tab.findViewById<CheckBox>(R.id.cb_ring).isChecked = true
        tap(R.id.tv_ml_click)
        // Drains the picker starts made earlier, so the null check after 4999 ms sees only the
        // countdown.
        drainStarted()
        idle(4999)
        assertNull(shadowOf(app).nextStartedActivity)
        // 4999 ms plus 1 ms is the chosen 5000 ms: nothing starts a millisecond early.
        idle(1)
        val ring = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, ring.component!!.className)

        // Robolectric's media player plays only sources it is told of: here, any (ring.aac)
        val players = mutableListOf<MediaPlayer>()
        // Every source reports a 60 000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Collects each player created, so single() fails if ReminderActivity makes none or more
        // than one.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val reminder = Robolectric.buildActivity(ReminderActivity::class.java, ring).setup().get()
        assertEquals("张三", reminder.findViewById<TextView>(R.id.tv_people).text.toString())
        assertEquals("13800138000", reminder.findViewById<TextView>(R.id.tv_number).text.toString())
        assertEquals(R.mipmap.icon_style_big_2,
            shadowOf(reminder.findViewById<ImageView>(R.id.iv_style).drawable).createdFromResId)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertTrue(players.single().isPlaying)
    }

    @Test
    fun secondTapPausesAndThirdResumesFromThePausedTick() {
        openCallTab()
        tap(R.id.tv_ml_click)
        idle(2000)
        // With no delay chosen, the tick starts at 5 and drops by one per second: 5, 4, then 3
        // after 2000 ms.
        assertEquals(3, (Config.timerState as TimerState.Running).tick)
        tap(R.id.tv_ml_click)
        // Pausing keeps the tick it had.
        assertEquals(3, (Config.timerState as TimerState.Paused).tick)
        drainStarted()
        // Ten seconds of pause start nothing.
        idle(10_000)
        assertNull(shadowOf(app).nextStartedActivity)
        tap(R.id.tv_ml_click)
        // Resuming from tick 3 needs a full 3000 ms, so the tick was not advanced while paused.
        idle(2999)
        assertNull(shadowOf(app).nextStartedActivity)
        idle(1)
        assertEquals(ReminderActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun callerDialogWantsANameAndDropsSpaces() {
        openCallTab()
        tap(R.id.rl_select_people)
        val dialog = ShadowDialog.getLatestDialog()
        // An empty name gives a toast and leaves the dialog open.
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入来电人!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The spaced name "张 三" is stored and shown as "张三".
        dialog.findViewById<EditText>(R.id.et_name).setText("张 三")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("张三", text(R.id.tv_people))
    }

    @Test
    fun backgroundCountdownKeepsANotificationUntilTheAppReturns() {
        // The cast lets the test send process start and stop events by hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Text of the notification under Config.TIMER_NOTIF_ID, or null when none is posted.
        fun shown() = notifications.getNotification(Config.TIMER_NOTIF_ID)
            ?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        openCallTab()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The first trip to the background, with no countdown running, starts no service.
        assertNull("no countdown, no service", shadowOf(app).nextStartedService)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)

        tap(R.id.tv_ml_click)
        idle(1000)
        // Leaving 1000 ms into the countdown, at tick 4, starts TimerService.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        val started = shadowOf(app).nextStartedService
        assertEquals(TimerService::class.java.name, started.component!!.className)
        // Only create() is run, with no onStartCommand, and the notification is already present
        // after it.
        val service = Robolectric.buildService(TimerService::class.java, started).create()
        assertEquals("4s后来电", shown())
        idle(1000)
        assertEquals("3s后来电", shown())

        // Returning to the foreground removes the notification and the service stops itself.
        // destroy() then ends the controller.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertNull(shown())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
    }

    @Test
    fun storedTimerStateReadsBackAsStored() {
        // With nothing stored, the state reads as Idle.
        assertEquals(TimerState.Idle, Config.timerState)
        // Every TimerState kind with mixed field values, so a round trip that swaps fields or
        // loses the kind fails equals.
        for (state in listOf(
            TimerState.Start(5, "张三", "13800138000", true, false, 2),
            TimerState.Running(4, "张三", "13800138000", false, true, 3),
            TimerState.Pause(4, "李四", "10086", true, true, 1),
            TimerState.Paused(3, "李四", "10086", false, false, 4),
            TimerState.Finish(0, "", "", true, false, 2),
            TimerState.Finished,
            TimerState.Idle
        )) {
            Config.timerState = state
            assertEquals(state, Config.timerState)
        }
    }
}
