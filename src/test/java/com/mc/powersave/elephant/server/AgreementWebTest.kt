/*
 * Covers how agreement pages reach DXH5Activity and what it loads. Intents carry an MmkvUtils key
 * in ARG_URL and a type in ARG_TYPE. With type 0 the screen fetches the agreement list from the
 * server, stores all four URLs and loads the one for its key. With type 1 and a stored value it
 * loads that value without fetching. The tests start these intents from the splash dialog's links
 * and from the Me tab rows, then open DXH5Activity directly and read the shadow WebView's last
 * loaded URL and last evaluated script.
 */
package com.mc.powersave.elephant.server

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.MainActivity
import com.mc.powersave.elephant.ui.splash.SplashActivityZs
import com.mc.powersave.elephant.ui.web.DXH5Activity
import com.mc.powersave.elephant.ui.web.WebHelper
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The agreement links and DXH5Activity. */
class AgreementWebTest : ServerTestBase() {

    /**
     * nextStartedActivity removes the intent it returns from the queue, so successive calls read
     * the started intents in order.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * ARG_URL holds a storage key rather than an address; the -1 default makes a missing type
     * extra fail the check.
     */
    private fun Intent.assertWeb(key: String, type: Int) {
        assertEquals(DXH5Activity::class.java.name, component!!.className)
        assertEquals(key, getStringExtra(WebHelper.ARG_URL))
        assertEquals(type, getIntExtra(WebHelper.ARG_TYPE, -1))
    }

    private fun webIntent(key: String, type: Int) = Intent(app, DXH5Activity::class.java)
        .putExtra(WebHelper.ARG_URL, key).putExtra(WebHelper.ARG_TYPE, type)

    private fun openWeb(intent: Intent) = Robolectric.buildActivity(DXH5Activity::class.java, intent).setup().get()

    private fun DXH5Activity.webView() = shadowOf(findViewById<WebView>(R.id.webView))

    @Test
    fun typeZeroFetchesTheListAndLoadsTheStoredPrivacyUrl() {
        startServer()
        // An old value is stored first, so the assertions show that type 0 fetches and overwrites
        // it.
        MmkvUtils.put("privacy_agreement", "https://h5.agreements.example/old.html")
        val web = openWeb(webIntent("privacy_agreement", 0))
        // The list is fetched off the main thread, so the test polls; a single response refreshes
        // all four keys.
        assertEquals(base + "files/privacy.html", awaitMain { web.webView().lastLoadedUrl })
        assertEquals(base + "files/privacy.html", MmkvUtils.getString("privacy_agreement"))
        assertEquals(base + "files/user.html", MmkvUtils.getString("user_agreement"))
        assertEquals(base + "files/sdk_list.html", MmkvUtils.getString("sdk_list_agreement"))
        assertEquals(base + "files/detailed_list.html", MmkvUtils.getString("detailed_list_agreement"))
    }

    @Test
    fun unreachableServerWithNothingStoredLoadsTheErrorPage() {
        noServer()
        // Nothing is stored for this key and the fetch fails, so the screen falls back to its
        // error page.
        val web = openWeb(webIntent("detailed_list_agreement", 0))
        assertEquals("https://error/", awaitMain { web.webView().lastLoadedUrl })
    }

    @Test
    fun agreementDialogLinksOpenTheStoredPages() {
        noServer()
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        // The spans come back in text order, privacy first and user second; they are clicked in
        // reverse to show that each maps to its own key.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        links[1].onClick(text)
        started().assertWeb("user_agreement", 1)
        links[0].onClick(text)
        val privacy = started().also { it.assertWeb("privacy_agreement", 1) }

        // type 1 with a stored URL loads it at once, without asking the server
        val web = openWeb(privacy)
        assertEquals(MmkvUtils.getString("privacy_agreement"), web.webView().lastLoadedUrl)
    }

    @Test
    fun meTabRowsOpenTheirPages() {
        noServer()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_four).performClick()
        // Switching to the Me tab commits a fragment transaction, and idling lets it complete
        // before the rows are looked up.
        idle()
        val rows = mapOf(
            R.id.rl_invite1 to "user_agreement", R.id.rl_ys to "privacy_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement"
        )
        rows.forEach { (row, key) ->
            main.findViewById<View>(row).performClick()
            // The Me tab rows always use type 0, so they fetch again, unlike the splash links,
            // which use type 1.
            started().assertWeb(key, 0)
        }
    }

    @Test
    fun tokenIsInjectedOnAppPagesOnly() {
        noServer()
        SpUtils.getDefault().putString("token", "t0k")
        MmkvUtils.put("user_agreement", "https://h5.agreements.example/user.html")
        val web = openWeb(webIntent("user_agreement", 1))
        val webView = web.findViewById<WebView>(R.id.webView)
        // Fires the successful page-load callbacks once for the initial page before the two loads
        // below are compared.
        web.webView().performSuccessfulPageLoadClientCallbacks()
        webView.loadUrl("https://h5.agreements.example/user.html")
        idle()
        // An agreement page gets no script evaluated.
        assertNull(web.webView().lastEvaluatedJavascript)

        webView.loadUrl(WebHelper.VIP_URL)
        idle()
        // Only VIP_URL gets the stored SpUtils token written into the page's localStorage.
        assertEquals("window.localStorage.setItem('token','t0k');", web.webView().lastEvaluatedJavascript)
    }
}
