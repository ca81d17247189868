/*
 * Robolectric tests for MainActivity. Each test builds its own activity with setup(), which takes
 * it to the resumed state. It then clicks a tab view, presses back or launches with an "intent"
 * extra, and checks the fragment manager, the selected tabs, the latest toast or the next started
 * activity. After every click, idle() runs before the fragment manager is read, so any work the
 * click posted has been done.
 */
package com.mc.powersave.elephant.ui

import android.content.Intent
import android.view.View
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.diary.DiaryFragment
import com.mc.powersave.elephant.ui.home.DXBatteryOptActivity
import com.mc.powersave.elephant.ui.home.DXHomeFragmentNew
import com.mc.powersave.elephant.ui.home.DXPhoneHCoolingActivity
import com.mc.powersave.elephant.ui.home.DXPhoneSpeedActivity
import com.mc.powersave.elephant.ui.mine.DXMeFragment
import com.mc.powersave.elephant.ui.mulcall.MulCallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen's tabs, the double back press and the launch extras. */
class MainActivityTest : AppTestBase() {
    /**
     * The four tab views. After each click, exactly the clicked one must report isSelected and the
     * other three must not.
     */
    private val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)

    @Test
    fun eachTabShowsOnlyItsFragmentAndIsMarked() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val container = main.findViewById<View>(R.id.fl_container)
        // Taken before any click, this is the fragment setup() put in fl_container; it is compared
        // by identity once the loop is back on the home tab.
        val home = main.supportFragmentManager.findFragmentById(R.id.fl_container)
        // The home tab comes last, so the loop ends where the activity started and the reuse
        // checks below apply.
        for ((tab, type) in listOf(
            R.id.ll_two to DiaryFragment::class.java,
            R.id.ll_three to MulCallFragment::class.java,
            R.id.ll_four to DXMeFragment::class.java,
            R.id.ll_one to DXHomeFragmentNew::class.java
        )) {
            main.findViewById<View>(tab).performClick()
            idle()
            // Fragments of tabs left earlier stay in the manager, hidden, so only the unhidden
            // ones in fl_container count as shown.
            val shown = main.supportFragmentManager.fragments
                .filter { it.id == R.id.fl_container && !it.isHidden }
            assertEquals(listOf(type), shown.map { it.javaClass })
            assertSame(container, shown[0].requireView().parent)
            tabs.forEach { assertEquals(it == tab, main.findViewById<View>(it).isSelected) }
        }
        // back on home: the first instance again, none added twice
        assertSame(home, main.supportFragmentManager.fragments.single { it is DXHomeFragmentNew })
        // Four fragments, one per tab, even though the home tab was shown twice.
        assertEquals(4, main.supportFragmentManager.fragments.count { it.id == R.id.fl_container })
    }

    @Test
    fun recreatedMainScreenHoldsOnlyANewHomeFragment() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.ll_two).performClick()
        idle()
        // After recreate() the diary tab chosen earlier is gone: only a home fragment is held in
        // fl_container.
        val main = controller.recreate().get()
        idle()
        val held = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_container }
        assertEquals(listOf(DXHomeFragmentNew::class.java), held.map { it.javaClass })
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        // One click after recreation yields exactly one visible diary fragment.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is DiaryFragment && !it.isHidden })
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only shows the toast. The second follows with no clock advance, so it
        // falls inside the exit window.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun intentExtraOpensItsFeature() {
        for ((extra, target) in listOf(
            "charge" to DXBatteryOptActivity::class.java,
            "speed" to DXPhoneSpeedActivity::class.java,
            "dcjw" to DXPhoneHCoolingActivity::class.java
        )) {
            val main = launch(extra)
            assertEquals(target.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertFalse(main.intent.hasExtra("intent"))
        }
        // A value that names no feature starts no activity.
        assertNull(shadowOf(launch("other")).nextStartedActivity)
    }

    /**
     * The extra travels on the launch intent, so routing happens during setup(), before the test
     * reads the started activities.
     */
    private fun launch(extra: String) = Robolectric.buildActivity(
        MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("intent", extra)
    ).setup().get()
}
