/*
 * Shows the phone temperature from AppConfig's tempLimit as a number, a ring and a tip line, and
 * opens DXPhoneCoolingActivity from a throttled button. showData runs in initView and again
 * whenever the fragment is un-hidden, so a changed tempLimit appears after switching back. A
 * result of 301 for request 300 calls refreshUi.
 */
package com.mc.powersave.elephant.ui.phonecool

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.ui.base.DXBaseFragment
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils
import com.mc.powersave.elephant.view.CircularProgressView

class DXPhoneCoolingFragment:DXBaseFragment() {
    override fun setLayoutResId(): Int {
      return R.layout.fragment_phone_cooling
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarHelper.setStatusBarPadding(requireContext(), requireView().findViewById<RelativeLayout>(R.id.rl_cool_top))
        showData()

        ViewClickUtils.bindThrottledClick(requireView().findViewById<TextView>(R.id.tv_to_cooling), object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                // The request code 300 is matched in onActivityResult.
                startActivityForResult(Intent(requireActivity(),DXPhoneCoolingActivity::class.java),300)
            }
        })

        refreshUi()
    }


    /**
     * This is called when a transaction hides or shows the fragment; the values are only re-read
     * on show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            showData()
        }
    }

    private fun showData(){
        requireView().findViewById<TextView>(R.id.tv_temp_one).setText(AppConfig.getInstance().tempLimit.toInt().toString())
        // The ring gets twice the temperature, so 40° sets progress 80.
        requireView().findViewById<CircularProgressView>(R.id.circle_progress).setProgress(AppConfig.getInstance().tempLimit.toFloat()*2,true)
        requireView().findViewById<TextView>(R.id.tv_tem_tip).setText("当前手机温度${AppConfig.getInstance().tempLimit.toInt()}°，降温可缓解手机发热")
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the full-scan path of DXPhoneCoolingActivity calls setResult(301). The 30-minute
        // short path sets no result, so it does not pass this check.
        if (requestCode==300&& resultCode==301){
            refreshUi()
        }
    }

    private fun refreshUi(){

    }



}
