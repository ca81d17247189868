/*
 * Shows the about screen. initView makes the back arrow close the activity. initData pads the top
 * bar for a transparent status bar, sets the title and shows the version name with a leading "V".
 */
package com.mc.powersave.elephant.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.AppInfo
import com.mc.powersave.elephant.util.StatusBarHelper

class DXAboutUsActivity : DXBaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun setLayoutId(): Int {
      return R.layout.sj_activity_about_us
    }

    override fun initData() {
        //沉浸式设置padding

        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        findViewById<TextView>(R.id.tv_title).setText("关于我们")

        // With a version name of 1.2.0, the label reads V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppInfo.getVersionName()
    }
}
