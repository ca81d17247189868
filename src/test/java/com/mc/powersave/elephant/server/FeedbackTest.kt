/*
 * Exercises DXFeedbackActivity against the test API server. submit fills the phone and idea fields
 * and clicks commit, where validation runs. A valid entry is sent on a background thread, so the
 * success test polls until the activity finishes and then reads what the server received. Rejected
 * input shows a toast and sends nothing. A separate test covers the contact dialog's copy and
 * close buttons.
 */
package com.mc.powersave.elephant.server

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.mine.DXFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Feedback through FeedbackViewModel to the server, its checks, and the contact dialog. */
class FeedbackTest : ServerTestBase() {

    private fun open() = Robolectric.buildActivity(DXFeedbackActivity::class.java).setup().get()

    private fun DXFeedbackActivity.submit(phone: String, idea: String) {
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<EditText>(R.id.et_idea).setText(idea)
        findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun validFeedbackReachesTheServerAndShowsItsAnswer() {
        val server = startServer()
        val activity = open()
        // rb_gz is the choice that arrives at the server as feedbackType 3.
        activity.findViewById<View>(R.id.rb_gz).performClick()
        // The surrounding spaces are trimmed before sending, as the content assertion below shows.
        activity.submit("13800138000", "  充电时发热严重 ")
        awaitTrue { activity.isFinishing }
        assertEquals("反馈提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = server.feedbacks.single()
        assertEquals("充电时发热严重", sent.content)
        assertEquals("13800138000", sent.contactInformation)
        assertEquals(3, sent.feedbackType)
        // appSource and appVersion are filled in by the app itself, not by the form.
        assertEquals("xxyhgj", sent.appSource)
        assertEquals("1.0.0", sent.appVersion)
    }

    @Test
    fun badPhoneOrBlankContentSendsNothing() {
        val server = startServer()
        val activity = open()
        // This number is refused by the phone check, while the one in the valid test starting 13
        // passes.
        activity.submit("12800138000", "充电时发热严重")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content made only of spaces counts as blank even though the phone number is valid.
        activity.submit("13800138000", "   ")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // The sleep and idle give any stray request time to arrive before asserting that none did.
        Thread.sleep(300)
        idle()
        assertTrue(server.feedbacks.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val activity = open()
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts a fixed number on the primary clip and shows a toast; iv_fock
        // closes the dialog.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.iv_fock).performClick()
        assertFalse(dialog.isShowing)
    }
}
