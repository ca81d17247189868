/*
 * Shows an agreement or app page in a WebView, picked by the intent extras. onCreate sets the
 * layout, locks portrait, registers with ActivityStack and calls initData, which reads the extras;
 * initViewsAndEvents then sets up the WebView and picks what to load. For type 0, or when the key
 * has nothing cached, getAgreementList fetches the agreement list and caches each URL in MMKV by
 * protocol type, then loadWebView loads the entry that matches mUrl. Otherwise the cached URL is
 * loaded directly. The WebView clients route payment links, put the stored token into localStorage
 * on the app's own pages, and copy page titles into the top bar.
 */
package com.mc.powersave.elephant.ui.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.apix.DXRetrofitClient
import com.mc.powersave.elephant.apix.NEW_URL
import com.mc.powersave.elephant.util.ActivityStack
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.SpUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ToastUtils

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class DXH5Activity : AppCompatActivity() {

    /**
     * Set once the token has been injected on API 19 and above, so evaluateJavascript runs only on
     * the first matching onPageFinished; the older branch does not check it.
     */
    var isLoad=false;

    private var mInitTitle : String? = null
    /**
     * Compared only against the four agreement keys in initViewsAndEvents and loadWebView, so it
     * acts as a cache key rather than an address.
     */
    private var mUrl : String? = null
    /**
     * Read from ARG_TYPE, default 0. A value of 0 always refetches the agreement list; any other
     * value tries the MMKV cache first.
     */
    private var mType : Int = 0
     /**
      * Holds the redirect_url query parameter of the last intercepted payment URL.
      */
     private var redirect_url: String? =null
    // The agreement request, cancelled in onDestroy
    private var agreementJob: Job? = null

    val webChromeClient  = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }
    val webViewClient = object: WebViewClient() {
        // Returns true on every path, so the WebView never navigates by itself. Each URL is
        // reloaded explicitly or handed to another app; if that throws, a toast is shown and the
        // WebView goes back.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                // Payment pages are reloaded with an extra Referer header, because returning false
                // here could not add headers to the request.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    redirect_url = uri.getQueryParameter("redirect_url")
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = "https://app.example/yql/"
                    findViewById<WebView>(R.id.webView).loadUrl(url, extraHeaders)
                    return true
                }
                // 自定义scheme
                if (url.startsWith("weixin://wap/pay?")) {
                    // This scheme cannot load in a WebView, so an ACTION_VIEW intent hands it to
                    // an app that handles it. If no such app exists, startActivity throws
                    // ActivityNotFoundException, and the catch turns that into the toast.
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }
                findViewById<WebView>(R.id.webView).loadUrl(url)
            } catch (e: Exception) {
                ToastUtils.showShortToast("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }
            return true
        }

        override fun onReceivedSslError(
            view: WebView,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError
        ) {
            // Cancelling stops loading any page whose certificate fails validation; this code
            // shows no error page of its own.
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view:  WebView, url: String?) {
            // Only pages with the same scheme, host and port as WebHelper.VIP_URL get the token,
            // so pages from other origins never have it written into their localStorage.
            if (!isAppPage(url)) {
                return
            }
            // evaluateJavascript exists from API 19. Older versions fall back to a javascript:
            // URL, which runs on every matching page finish because isLoad is not checked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isLoad) {
                    // For a stored token abc, the script is
                    // window.localStorage.setItem('token','abc'); so the page reads it under the
                    // key token.
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "window.localStorage.setItem(" +
                                "'token'," +
                                "'" + SpUtils.getDefault().getString("token")+ "'" +
                                ");", null
                    )
                    isLoad=true
                }
            } else {
                findViewById<WebView>(R.id.webView).loadUrl(
                    "javascript:" +
                            "(function(" +
                            "{window.localStorage.setItem(" +
                            "'token'," +
                            "'" + SpUtils.getDefault().getString("token")+ "')" +
                            "})" +
                            "()"
                )
            }
        }

    }

    /**
     * Compares origins only, ignoring path and query; a null URL or one without a host gives
     * false. For example, an https page on VIP_URL's host with no explicit port matches, because
     * both ports are -1. The same host written with :443 does not match, since getPort then
     * returns 443.
     */
    private fun isAppPage(url: String?): Boolean {
        if (url == null) return false
        val page = Uri.parse(url)
        val app = Uri.parse(WebHelper.VIP_URL)
        val host = page.host ?: return false
        return page.scheme.equals(app.scheme, ignoreCase = true) && host.equals(app.host, ignoreCase = true) && page.port == app.port
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // Registered here and removed in onDestroy, so ActivityStack holds the activity for its
        // whole lifetime.
        ActivityStack.getInstance().push(this)
        initImmersionBar()
        // Must follow setContentView, because everything initData reaches looks views up by id in
        // this layout.
        initData()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color_FFFFFF).init()
    }

    /**
     * Keys missing from the extras fall back to an empty string and type 0. With type 0, an empty
     * mUrl matches no agreement key and ends at the error URL.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(WebHelper.ARG_URL, "")
        mInitTitle = extras.getString(WebHelper.ARG_TITLE, "")
        mType = extras.getInt(WebHelper.ARG_TYPE, 0);
    }

    protected fun initViewsAndEvents() {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, false)
        // Runs before any loadUrl below, so the clients and settings apply from the first page on.
        initWebView();
        // Type 0 always waits for a fresh fetch, even when the key is cached. Other types load the
        // cached URL at once and fetch only on a miss. With a non-zero type and a key outside
        // these four, nothing is loaded.
        if (mType == 0){
            getAgreementList();
        }else{
            when(mUrl) {
                "user_agreement" -> {
                    // A null and an empty cached value both count as a miss. Example:
                    // privacy_agreement with an empty value triggers the fetch, and loadWebView
                    // later loads either the newly stored URL or the error URL.
                    if (MmkvUtils.getString("user_agreement") == null|| MmkvUtils.getString("user_agreement").isEmpty()){
                        getAgreementList();
                    }else{
                        val webView = findViewById<WebView>(R.id.webView)
                        webView?.loadUrl(MmkvUtils.getString("user_agreement"))
                    }
                }
                "detailed_list_agreement" -> {
                    if (MmkvUtils.getString("detailed_list_agreement") == null|| MmkvUtils.getString("detailed_list_agreement").isEmpty()){
                        getAgreementList();
                    }else{
                        val webView = findViewById<WebView>(R.id.webView)
                        webView?.loadUrl(MmkvUtils.getString("detailed_list_agreement"))
                    }
                }
                "privacy_agreement" -> {
                    if (MmkvUtils.getString("privacy_agreement") == null|| MmkvUtils.getString("privacy_agreement").isEmpty()){
                        getAgreementList();
                    }else{
                        val webView = findViewById<WebView>(R.id.webView)
                        webView?.loadUrl(MmkvUtils.getString("privacy_agreement"))
                    }
                }
                "sdk_list_agreement" -> {
                    if (MmkvUtils.getString("sdk_list_agreement") == null|| MmkvUtils.getString("sdk_list_agreement").isEmpty()){
                        getAgreementList();
                    }else{
                        val webView = findViewById<WebView>(R.id.webView)
                        webView?.loadUrl(MmkvUtils.getString("sdk_list_agreement"))
                    }
                }
            }
        }
        initLisenter()
    }
    private fun getAgreementList() {
        // This runs on the main dispatcher. Any failure, including a null code hitting !!, is
        // swallowed, and loadWebView still runs with whatever is cached, unless onDestroy cancelled it.
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result =
                    DXRetrofitClient(NEW_URL).service
                        .getAgreementConfig()
                // The cache is written only for code 200 with a non-null data list. Null entries
                // and any protocolType other than 1, 2, 7 or 8 are skipped; if two entries share a
                // type, the later one wins.
                if (result?.code!! == 200 && result?.data != null) {
                    result.data?.forEach {
                        // Type 1 maps to privacy_agreement, 2 to user_agreement, 7 to
                        // sdk_list_agreement and 8 to detailed_list_agreement; these are the same
                        // strings mUrl is compared with.
                        if (it != null && it.protocolType != null && it.protocolType == 1) {
                            //隐私
                            MmkvUtils.put("privacy_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType != null && it.protocolType == 2) {
                            //协议用户
                            MmkvUtils.put("user_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType != null && it.protocolType == 7) {
                            //协议sdk_list_agreements    protocol_type:7
                            MmkvUtils.put("sdk_list_agreement", it.protocolUrl)
                        }

                        if (it != null && it.protocolType != null && it.protocolType == 8) {
                            //详细清单 detailed_list_agreements    protocol_type:8
                            MmkvUtils.put("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
            }
            // This runs on success and on failure, so the page always gets some URL. That is the
            // error URL when the key was never cached. The catch also swallows the cancel from
            // onDestroy, so ensureActive stops here before the destroyed WebView.
            ensureActive()
            loadWebView()
        }
    }

    /**
     * Reads only the cache, never the network. The branches mirror initViewsAndEvents, but a miss
     * loads the error URL instead of fetching again, so getAgreementList cannot loop.
     */
    private fun loadWebView() {
        when(mUrl){
            "user_agreement" -> {
                if (MmkvUtils.getString("user_agreement") == null|| MmkvUtils.getString("user_agreement").isEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    val webView = findViewById<WebView>(R.id.webView)
                    webView?.loadUrl(MmkvUtils.getString("user_agreement"))
                }
            }
            "detailed_list_agreement" -> {
                if (MmkvUtils.getString("detailed_list_agreement") == null|| MmkvUtils.getString("detailed_list_agreement").isEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    val webView = findViewById<WebView>(R.id.webView)
                    webView?.loadUrl(MmkvUtils.getString("detailed_list_agreement"))
                }
            }
            "privacy_agreement" -> {
                if (MmkvUtils.getString("privacy_agreement") == null|| MmkvUtils.getString("privacy_agreement").isEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    val webView = findViewById<WebView>(R.id.webView)
                    webView?.loadUrl(MmkvUtils.getString("privacy_agreement"))
                }
            }
            "sdk_list_agreement" -> {
                if (MmkvUtils.getString("sdk_list_agreement") == null|| MmkvUtils.getString("sdk_list_agreement").isEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    val webView = findViewById<WebView>(R.id.webView)
                    webView?.loadUrl(MmkvUtils.getString("sdk_list_agreement"))
                }
            }
            else->{
                // Any other mUrl, including null or a real web address, also gets the error URL.
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")

            }
        }
    }
    /**
     * The clients attached here are the fields above, so shouldOverrideUrlLoading and
     * onPageFinished see every page this WebView loads.
     */
    private fun initWebView() {
        //支持Js
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        webSettings.setAppCacheEnabled(false) //关闭H5(APPCache)缓存功能
        // Every load goes to the network, so an updated agreement page appears the next time it is
        // opened.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        webSettings.setSupportZoom(true) //支持缩放，默认为true。
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.displayZoomControls = true //显示原生的缩放控件
        webSettings.defaultFontSize = 12
    }

    /**
     * intent.extras is null when the activity starts without extras. The fields then keep their
     * defaults (null mUrl, type 0), and initViewsAndEvents still runs.
     */
    fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    fun initLisenter(){
         findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }
        })
    }
    /**
     * Back finishes the activity before the default handling, so it does not step back through the
     * WebView's history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers affects every WebView in the process, not only this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
        // Cancelled before the WebView is destroyed, so the coroutine stops at ensureActive
        // instead of calling loadUrl on it; teardown exceptions below are ignored.
        agreementJob?.cancel()
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e:Exception) {

        }
    }

/**
 * Layout set in onCreate; it must contain webView, tv_title, rl_top and iv_back, which this class
 * looks up by id.
 */
fun setLayoutId(): Int{
    return R.layout.sj_app_web_activity;
    }
}
