/*
 * Shows the end-of-cooling screen. The "type" extra picks its text: type 0, also the default when
 * the extra is absent, shows a nothing-to-optimize message with its own image. Any other type
 * shows a temperature drop drawn at random from AppConfig's tempLimit. The screen also observes
 * battery events from DXBatteryViewModel and redraws the percentage text, ring, wave and battery
 * icon on each event.
 */
package com.mc.powersave.elephant.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.model.BatteryChangeEvent
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.view.CircularProgressView
import com.mc.powersave.elephant.view.WaveProgress
import java.util.Random

class DXPhoneColingFinshActivity:DXBaseActivity() {
    override fun setLayoutId(): Int {
       return R.layout.activity_phone_coling_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // DXPhoneCoolingActivity sends type 0 when cooling ran within the last 30 minutes and type
        // 1 after a full scan.
        if (intent.getIntExtra("type",0)==0) {
            findViewById<TextView>(R.id.tv_tip).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_tem).setText("无可优化项目，稍后再来吧～")
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.iv_coling_finish_one)
        }

        val mViewModel= ViewModelProviders.of(this).get(DXBatteryViewModel::class.java)
        mViewModel.batteryChangeEventMutableLiveData.observe(this, object :Observer<BatteryChangeEvent>{
            override fun onChanged(t: BatteryChangeEvent?) {
                // The percent is read once into level and drives both the drawn values and the
                // icon bucket below.
                val level = t!!.percent
                findViewById<TextView>(R.id.tv_electricity).setText(t!!.percent.toString()+"%")
                findViewById<CircularProgressView>(R.id.circle_progress).setProgress(t!!.percent.toFloat(), true)
                findViewById<WaveProgress>(R.id.main_wp).value = t!!.percent.toFloat()
                findViewById<WaveProgress>(R.id.main_wp).maxValue = 100f
                // The buckets are 0–4, 5–20, 21–50, 51–95 and above 95. For example, 20 gives
                // ic_battery_one and 96 gives ic_battery_four; a negative level leaves the icon as
                // it was.
                if (level >= 0 && level < 5) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
                } else if (level >= 5 && level <= 20) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)
                } else if (level > 20 && level <= 50) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)
                } else if (level > 50 && level <= 95) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)
                } else if (level > 95) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)
                }


                // This runs inside the observer, so a new random drop is drawn and shown on every
                // battery event, not once per screen.
                if (intent.getIntExtra("type",0)!=0) {
                    // nextInt(2) returns 0 or 1. A tempLimit of 30–40 gives a drop of 1 or 2,
                    // above 40 gives 4 or 5, and below 30 gives 0. For example, tempLimit 42 shows
                    // a drop of 4°C or 5°C.
                    val num = if (AppConfig.getInstance().tempLimit.toInt() >= 30 && AppConfig.getInstance().tempLimit.toInt() <= 40) {
                        Random().nextInt(2) + 1;
                    } else if (AppConfig.getInstance().tempLimit.toInt() > 40) {
                        Random().nextInt(2) + 4;
                    } else {
                        0
                    }
                    findViewById<TextView>(R.id.tv_tem).setText("成功降温" + num + "°C")
                }

            }
        })


    }

    override fun initData() {

    }
}
