/*
 * Checks the two activities that are only reached through explicit intents. DXBrowserActivity is
 * created twice, first with no browser package installed and then after the shadow package manager
 * has been given a package, an activity and a MAIN/LAUNCHER filter. Both times it finishes, but it
 * starts an activity only in the second case. DXUsageDialogActivity is set up to check that its
 * frame animation is already running.
 */
package com.mc.powersave.elephant.server

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXBrowserActivity
import com.mc.powersave.elephant.ui.mine.DXUsageDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The two activities started by an explicit intent. */
class ShellActivitiesTest : AppTestBase() {

    @Test
    fun browserActivityOpensTheBrowserIfInstalledAndFinishes() {
        // Only create() is run, and with no browser installed the activity finishes without
        // starting anything.
        val alone = Robolectric.buildActivity(DXBrowserActivity::class.java).create().get()
        assertTrue(alone.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        val browser = ComponentName("com.heytap.browser", "com.heytap.browser.Main")
        val pm = shadowOf(app.packageManager)
        // The package, its activity and a MAIN/LAUNCHER filter are all registered so that a launch
        // lookup for that package resolves to this component.
        pm.installPackage(PackageInfo().apply { packageName = browser.packageName })
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val activity = Robolectric.buildActivity(DXBrowserActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
        // The started intent targets exactly the registered component.
        assertEquals(browser, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun usageDialogStartsItsFrameAnimation() {
        val activity = Robolectric.buildActivity(DXUsageDialogActivity::class.java).setup().get()
        val frames = activity.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        // The frame animation is running as soon as setup completes, without any click.
        assertTrue(frames.isRunning)
    }
}
