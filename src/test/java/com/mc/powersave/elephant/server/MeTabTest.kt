/*
 * Tests the Me tab of MainActivity. Before each test, the agreement is accepted, personal push is
 * enabled and the tab is opened. Account cancellation (two dialogs) and agreement withdrawal (one
 * dialog) both schedule a reset. Three seconds later that reset finishes the activity and clears
 * both flags. assertResetAfterThreeSeconds checks just before and at that moment, and the last
 * test recreates the activity in between.
 */
package com.mc.powersave.elephant.server

import android.view.View
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AgreementStore
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.dlog.DXDeleteUserDialog
import com.mc.powersave.elephant.dlog.DXUnRegistAccountDialog
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.mine.DXAboutUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Me tab. */
class MeTabTest : ServerTestBase() {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    /**
     * noServer keeps any startup network call from reaching a server, and setting both flags true
     * lets the reset show up as both becoming false.
     */
    @Before
    fun openMeTab() {
        noServer()
        AgreementStore.setAgreementAccepted(true)
        AppConfig.getInstance().isPersonPush = true
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
    }

    private fun click(id: Int) = main.findViewById<View>(id).performClick()

    /**
     * The reset is delayed: nothing has happened after 2900 ms, and at 3000 ms the activity is
     * finishing with the agreement and push flags cleared.
     */
    private fun assertResetAfterThreeSeconds() {
        idle(2900)
        assertFalse(main.isFinishing)
        idle(100)
        assertTrue(main.isFinishing)
        assertFalse(AgreementStore.isAgreementAccepted())
        assertFalse(AppConfig.getInstance().isPersonPush)
    }

    @Test
    fun aboutShowsTheVersion() {
        // The tab shows the version with a space after the V; the about screen below shows it
        // without one.
        assertEquals("V 1.0.0", main.findViewById<TextView>(R.id.tv_version).text.toString())
        click(R.id.rl_gywm)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DXAboutUsActivity::class.java.name, next.component!!.className)
        val about = Robolectric.buildActivity(DXAboutUsActivity::class.java, next).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun pushSwitchTogglesAndIsStored() {
        val check = main.findViewById<View>(R.id.iv_check)
        // The switch starts selected because isPersonPush was set true before the activity was
        // built.
        assertTrue(check.isSelected)
        check.performClick()
        assertFalse(check.isSelected)
        assertFalse(AppConfig.getInstance().isPersonPush)
        check.performClick()
        assertTrue(AppConfig.getInstance().isPersonPush)
    }

    @Test
    fun accountCancelTakesTwoStepsThenResetsAndClosesAll() {
        click(R.id.rl_account_unregist)
        // Confirming the first dialog opens a second, separate dialog instance with its own
        // confirm title.
        val first = ShadowDialog.getLatestDialog() as DXUnRegistAccountDialog
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog() as DXUnRegistAccountDialog
        assertTrue(second !== first && second.isShowing)
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertResetAfterThreeSeconds()
    }

    @Test
    fun cancellingTheFirstStepKeepsEverything() {
        click(R.id.rl_account_unregist)
        val first = ShadowDialog.getLatestDialog()
        first.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(first.isShowing)
        // getShownDialogs keeps dialogs that were shown and later dismissed, so a count of one
        // proves the second step was never created.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is DXUnRegistAccountDialog })
        idle(3000)
        assertFalse(main.isFinishing)
        assertTrue(AgreementStore.isAgreementAccepted())
    }

    @Test
    fun agreementWithdrawalResetsAndClosesAll() {
        click(R.id.rl_delete_user)
        val dialog = ShadowDialog.getLatestDialog() as DXDeleteUserDialog
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertResetAfterThreeSeconds()
    }

    @Test
    fun confirmedWithdrawalStillResetsWhenTheScreenIsRecreated() {
        click(R.id.rl_delete_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // recreate destroys and rebuilds MainActivity after the confirm, and the reset still
        // happens on the new instance.
        main = controller.recreate().get()
        assertResetAfterThreeSeconds()
    }
}
