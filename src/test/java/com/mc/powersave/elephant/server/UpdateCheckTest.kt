/*
 * Tests the update check and download through DXNewVersionDialog. Home checks automatically on
 * start, and the Me tab row checks on demand. versionDialogs lists every dialog of that type shown
 * so far, so the index tells the home dialog from the Me tab one. The server's config version
 * decides between showing a dialog, a latest-version toast and a failure toast. The download tests
 * switch the external storage state and activity checking to reach success, the no-storage path
 * and the failed-install path.
 */
package com.mc.powersave.elephant.server

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.dlog.DXNewVersionDialog
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.home.DXHomeFragmentNew
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The automatic update check on home, the manual one on the Me tab, and the download. */
class UpdateCheckTest : ServerTestBase() {

    /**
     * The list includes dialogs already dismissed, so index 0 is always the first one shown.
     */
    private fun versionDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<DXNewVersionDialog>()

    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun checkOnMeTab(main: MainActivity) {
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
        main.findViewById<View>(R.id.rl_update1).performClick()
    }

    @Test
    fun newerVersionShowsTheDialogOnHomeAndOnTheMeTab() {
        startServer()
        val main = openMain()
        // The home check runs on its own when MainActivity starts, so no click is needed.
        val home = awaitMain { versionDialogs().firstOrNull() }
        assertEquals("V2.0.0", home.findViewById<TextView>(R.id.tv_new_version).text.toString())
        assertEquals("1.优化电池检测\n2.修复已知问题", home.findViewById<TextView>(R.id.tv_new_description).text.toString())
        // mustUpdate "false": the dialog can be put off
        home.findViewById<View>(R.id.bt_noupdate).performClick()
        assertFalse(home.isShowing)

        checkOnMeTab(main)
        // Waiting for index 1 ensures the Me tab produced a second, separate dialog rather than
        // reusing the first.
        val mine = awaitMain { versionDialogs().getOrNull(1) }
        assertTrue(mine.isShowing)
    }

    @Test
    fun sameVersionShowsNothingOnHomeAndTheLatestToastOnTheMeTab() {
        // With the served version equal to the app's own (1.0.0), neither check offers an update.
        startServer(dataWithVersion("1.0.0"))
        val main = openMain()
        val home = main.supportFragmentManager.fragments.filterIsInstance<DXHomeFragmentNew>().single()
        // Waiting for the version data ensures the home check has finished before the absence of a
        // dialog is asserted.
        awaitMain { home.mViewModel.getVersionLiveData().value }

        checkOnMeTab(main)
        assertEquals("您已是最新版本", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertTrue(versionDialogs().isEmpty())
    }

    @Test
    fun unreachableServerShowsNoDialogAndAFailureToast() {
        noServer()
        val main = openMain()
        checkOnMeTab(main)
        assertEquals("检查更新失败，请稍后重试", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertTrue(versionDialogs().isEmpty())
    }

    @Test
    fun updateDownloadsTheApkAndHandsItToTheInstaller() {
        // The download is only attempted when external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        startServer()
        openMain()
        val dialog = awaitMain { versionDialogs().firstOrNull() }
        dialog.findViewById<View>(R.id.bt_update).performClick()
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())

        // Polls until an ACTION_VIEW intent is started; any other intent taken from the queue
        // along the way is dropped.
        val install = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.number_progress_bar).progress)
        assertEquals("升级中(100%)", dialog.findViewById<TextView>(R.id.tv_updatedialog_msg).text.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installed file's bytes equal the APK served from the data directory.
        assertArrayEquals(File(DATA, "files/app-release.apk").readBytes(), File(install.data!!.path!!).readBytes())
    }

    @Test
    fun updateWithoutStorageOrFailedInstallKeepsTheButtons() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        startServer()
        val main = openMain()
        val dialog = awaitMain { versionDialogs().firstOrNull() }
        dialog.findViewById<View>(R.id.bt_update).performClick()
        // With storage removed the update stops at the toast and the dialog's buttons stay
        // visible.
        assertEquals("SDCard不存在或者写保护", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ll_button).visibility)

        // no installer on this device: the buttons come back after the download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // handing the APK to an installer fails.
        shadowOf(app).checkActivities(true)
        checkOnMeTab(main)
        val again = awaitMain { versionDialogs().getOrNull(1) }
        again.findViewById<View>(R.id.bt_update).performClick()
        // After the failed hand-off the buttons return and the progress bar is hidden.
        awaitTrue { again.findViewById<View>(R.id.ll_button).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.number_progress_bar).visibility)
    }
}
