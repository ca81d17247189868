/*
 * Drives each cleanup feature screen until it hands off to DXFinishActivity, then checks the
 * finish screen's title and recommendation rows. It also checks that running the same feature
 * again straight away skips to the finish screen. The Flow table holds each feature's delay, its
 * expected "from_statu" extra, its title and the row titles. Started intents are read from
 * Robolectric's queue, which each read consumes, so checks happen in launch order. A second test
 * taps each row to open its feature, and a third drives MainActivity's "index" extra through the
 * home dialog, including the storage-permission refusal.
 */
package com.mc.powersave.elephant.cleanup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.home.DXBatteryOptActivity
import com.mc.powersave.elephant.ui.home.DXDeepClearActivity
import com.mc.powersave.elephant.ui.home.DXFinishActivity
import com.mc.powersave.elephant.ui.home.DXPhoneHCoolingActivity
import com.mc.powersave.elephant.ui.home.DXPhoneSpeedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Speed-up, power saving, battery cooling and deep clean reach DXFinishActivity, whose
 * recommendation rows open the other features; and MainActivity's "index" dialog.
 */
class FinishFlowsTest : AppTestBase() {

    /**
     * One feature under test: the activity class, how many milliseconds it runs before handing
     * off, the "from_statu" value it passes, the finish screen's title, and the titles of the
     * recommendation rows in order.
     */
    private class Flow(val screen: Class<out Activity>, val millis: Long, val from: Int, val title: String, val rows: List<String>)

    /**
     * For example, the speed-up screen waits 2000 ms, passes from 2, and the finish screen
     * recommends power saving and cooling. Cooling and deep clean have 0 ms because they hand off
     * with no timed delay in the test.
     */
    private val flows = listOf(
        Flow(DXPhoneSpeedActivity::class.java, 2000, 2, "手机加速", listOf("一键省电", "电池降温")),
        Flow(DXBatteryOptActivity::class.java, 3000, 3, "一键省电", listOf("手机加速", "电池降温")),
        Flow(DXPhoneHCoolingActivity::class.java, 0, 11, "电池降温", listOf("手机加速", "一键省电")),
        Flow(DXDeepClearActivity::class.java, 0, 1, "一键清理", listOf("手机加速", "一键省电", "电池降温")),
    )

    /**
     * Each call removes the next recorded start from the queue, so a null check never eats an
     * intent that a later check needs.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Each recommendation row, scrolled into view as a user would. */
    private fun rowViews(finish: Activity): List<View> {
        // RecyclerView only binds rows that are on screen, so each position is scrolled to and
        // laid out before its holder is read. The !! fails if a row still was not bound.
        val list = finish.findViewById<RecyclerView>(R.id.recycle_view)
        return (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            idle()
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }
    }

    @Test
    fun eachFlowReachesItsFinishScreenAndSkipsWithinFiveMinutes() {
        for (flow in flows) {
            // setup() runs create, start and resume, so the screen begins its work as if the user
            // had opened it.
            val screen = Robolectric.buildActivity(flow.screen).setup().get()
            idle()
            // Timed flows must not have navigated yet; only after the clock advances by their
            // delay does the finish intent appear.
            if (flow.millis > 0) {
                // The flow title is the assertion message, so a failure names which feature broke.
                assertNull(flow.title, started(screen))
                idle(flow.millis)
            }
            val next = started(screen)!!
            assertEquals(DXFinishActivity::class.java.name, next.component!!.className)
            // The default of 0 matches no flow's value, so a missing extra fails here.
            assertEquals(flow.from, next.getIntExtra("from_statu", 0))
            assertTrue(screen.isFinishing)

            // The finish screen is built with the feature's own intent, so it sees the same
            // from_statu and picks its title and rows from it.
            val finish = Robolectric.buildActivity(DXFinishActivity::class.java, next).setup().get()
            assertEquals(flow.title, finish.findViewById<TextView>(R.id.tv_common_title).text.toString())
            assertEquals(flow.rows, rowViews(finish).map { it.findViewById<TextView>(R.id.iv_title).text.toString() })

            // A second run right after the first must hand off at once with the same extra and
            // finish, with no clock advance.
            val again = Robolectric.buildActivity(flow.screen).setup().get()
            val skip = started(again)!!
            assertEquals(flow.from, skip.getIntExtra("from_statu", 0))
            assertTrue(again.isFinishing)
        }
    }

    @Test
    fun aRecommendationRowOpensItsFeature() {
        // Built without an intent, the finish screen lists speed-up, power saving and cooling in
        // that order, so list position i must open features[i]. For example, row 1 opens
        // DXBatteryOptActivity.
        val features = listOf(DXPhoneSpeedActivity::class.java, DXBatteryOptActivity::class.java, DXPhoneHCoolingActivity::class.java)
        for ((position, feature) in features.withIndex()) {
            val finish = Robolectric.buildActivity(DXFinishActivity::class.java).setup().get()
            rowViews(finish)[position].findViewById<View>(R.id.tv_btn).performClick()
            assertEquals(feature.name, started(finish)!!.component!!.className)
            assertTrue(finish.isFinishing)
        }
    }

    @Test
    fun mainIndexShowsTheHomeDialogWhoseButtonOpensTheFeature() {
        // Builds MainActivity with the given "index" extra and returns the dialog it shows on
        // start.
        fun dialogFor(index: Int): android.app.Dialog {
            Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("index", index)).setup()
            return ShadowDialog.getLatestDialog()
        }
        var dialog = dialogFor(1)
        assertEquals("一键清理", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // With no storage permission, the clean dialog's button only shows the missing-permission
        // toast and starts nothing.
        dialog.findViewById<View>(R.id.tv_submit_te).performClick()
        assertEquals("您还未授予存储权限，该功能无法使用", ShadowToast.getTextOfLatestToast())

        // After the grant, a fresh MainActivity and dialog are needed; the earlier dialog is not
        // reused.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog = dialogFor(1)
        dialog.findViewById<View>(R.id.tv_submit_te).performClick()
        // The start is read from the application's queue rather than from one activity's shadow.
        assertEquals(DXDeepClearActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Indexes 2 and 3 show different titles, yet both buttons are expected to open
        // DXBatteryOptActivity.
        for ((index, title) in listOf(2 to "一键加速", 3 to "一键省电")) {
            dialog = dialogFor(index)
            assertEquals(title, dialog.findViewById<TextView>(R.id.tv_title).text.toString())
            dialog.findViewById<View>(R.id.tv_submit_te).performClick()
            assertEquals(DXBatteryOptActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
