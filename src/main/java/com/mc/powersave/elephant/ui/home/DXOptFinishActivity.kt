/*
 * Shows the screen reached once the battery optimization sequence ends, with a back button that
 * closes it and two links that each open another screen (charging history or phone details) in its
 * place.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils

class DXOptFinishActivity : DXBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_opt_finish
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_com_title))

        findViewById<View>(R.id.iv_com_back).setOnClickListener { finish() }

        // Each link calls finish() right after startActivity, so this screen leaves the back stack
        // and pressing back from the opened screen skips it.
        ViewClickUtils.bindThrottledClick(findViewById<View>(R.id.tv_history), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(this@DXOptFinishActivity, DXChargingHistoryActivity::class.java))
                finish()
            }
        })
        ViewClickUtils.bindThrottledClick(findViewById<View>(R.id.tv_detail), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(this@DXOptFinishActivity, DXPhoneDetailActivity::class.java))
                finish()
            }
        })
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * The base setup runs first, so the font setting applied next overrides it for this screen.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()

        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }
}
