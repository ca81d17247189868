package com.mc.powersave.elephant

import android.app.Dialog
import android.widget.TextView
import com.mc.powersave.elephant.agreement.AgreementStore
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The application, the splash and the agreement dialog. */
class AppStartTest : AppTestBase() {

    @Test
    fun firstRunAgreeOpensMainWithHomeTab() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.isAgreementAccepted())
        idle(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.findViewById<android.view.View>(R.id.ll_one).isSelected)
        assertEquals("首页", main.findViewById<TextView>(R.id.tv_one).text.toString())
    }

    @Test
    fun laterRunSkipsTheDialog() {
        AgreementStore.setAgreementAccepted(true)
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelFinishesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.isAgreementAccepted())
    }
}
