/*
 * Base activity that sets the theme, inflates the subclass layout, locks the screen to portrait,
 * registers with ActivityStack, applies the status bar style and then runs the subclass's initView
 * followed by initData. A single progress dialog fragment is created on first use and reused for
 * later show and dismiss calls.
 */
package com.mc.powersave.elephant.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.ThemeHelper
import com.mc.powersave.elephant.ui.DXProgressDialogFragment
import com.mc.powersave.elephant.util.ActivityStack

abstract class DXBaseActivity : AppCompatActivity() {

    internal lateinit var wsProgressDialogFragment: DXProgressDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and the inflated views take it.
        setTheme(ThemeHelper.themeStyle)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from requesting portrait is swallowed so creation continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // The matching removal from ActivityStack happens in onDestroy through finishActivity.
        ActivityStack.getInstance().push(this)
        // 初始化沉浸式
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)
    }

    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    /**
     * 初始化沉浸式
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color000000)
            .init()
    }

    open fun setSmartSnackBar() {
    }


    fun showProgressDialog(@StringRes messageId: Int) {
        // The lateinit field is filled on the first call and reused afterwards.
        if (!this::wsProgressDialogFragment.isInitialized) {
            wsProgressDialogFragment = DXProgressDialogFragment.newInstance()
        }
        // If the fragment is already added, the call is ignored, so the same instance is not shown
        // twice.
        if (!wsProgressDialogFragment.isAdded) {
            wsProgressDialogFragment.show(supportFragmentManager, messageId, false)
        }
    }

    /**
     * 隐藏进度圈
     */
    fun dismissProgressDialog() {
        // The isInitialized check avoids the exception from reading an unset lateinit.
        // dismissAllowingStateLoss lets dismissal proceed even after state has been saved.
        if (this::wsProgressDialogFragment.isInitialized && wsProgressDialogFragment.isVisible) {
            wsProgressDialogFragment.dismissAllowingStateLoss()
        }
    }

    /**
     * 设置当前界面的 Layout ID
     *
     * @return 当前界面的 Layout ID
     */
    abstract fun setLayoutId(): Int

    /**
     * 初始化 View
     *
     * @param savedInstanceState 上次销毁时保存的信息
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().finishActivity(this)
    }

}
