/*
 * Runs the phone-cooling sequence as timed phases, each driven by one CountDownTimer stored in
 * cdTimer. If the last full run, stored under "start_cooling_time", ended under 30 minutes ago, a
 * cooling animation plays for 3 s and the finish screen opens with type 0. Otherwise up to 24
 * non-system app icons are listed and a 2 s timer follows. That timer calls scanProces, which
 * ticks off 14 CPU steps over 14 s, then saves the time, sets result 301 and opens the finish
 * screen with type 1. Each phase starts only from the previous timer's onFinish, so only one timer
 * runs at a time.
 */
package com.mc.powersave.elephant.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.view.NumberAnimTextView
import java.util.Date

class DXPhoneCoolingActivity:DXBaseActivity() {

    /**
     * These are the icons of scanned apps; the same list is handed to mAdapter, and no more than
     * 24 are added.
     */
    private val appIcons = ArrayList<Drawable>()
    private val mAdapter by lazy{DXAppListAdapter(this)}

    /**
     * These are the fourteen scan rows. A row's index equals the p computed in onTick, and its
     * isComplate flag is flipped there.
     */
    private val cpus = ArrayList<DXPhoneCpuScanBean>()
    private val mPhohoCpuAdapter by lazy{DXPhohoCpuAdapter(this)}
    /**
     * This holds the timer of the current phase so that onDestroy can cancel it.
     */
    private var cdTimer: CountDownTimer?=null
    override fun setLayoutId(): Int {
       return R.layout.activity_phone_cooling
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_cooling))
        // Both sides are epoch milliseconds, since the saved value comes from
        // System.currentTimeMillis(). 30*60*1000 is 1,800,000 ms.
        if (Date().time-MmkvUtils.getLong("start_cooling_time")<(30*60*1000)) {
            //30分钟之内启动过
            findViewById<RelativeLayout>(R.id.al_scan).setVisibility(View.GONE)
            findViewById<LottieAnimationView>(R.id.lav_cooling).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_cooling_one).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_cooling_two).setVisibility(View.VISIBLE)
            startTimer(3000,1)
        }else{
            findViewById<RelativeLayout>(R.id.al_scan).setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.lav_cooling).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_cooling_one).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_cooling_two).setVisibility(View.GONE)
            getAppList()
        }



    }

    /**
     * The empty body without a super call stops the back key from closing the screen while a phase
     * timer runs.
     */
    override fun onBackPressed() {

    }


    private fun getAppList(){
        findViewById<TextView>(R.id.tv_scan_tip).setText("正在扫描中")

        findViewById<RecyclerView>(R.id.ry_app).setAdapter(mAdapter)

        // The adapter is given appIcons itself, so icons added below appear after
        // notifyDataSetChanged.
        mAdapter.setNewInstance(appIcons)
        // Every package the manager returns is scanned on the calling thread, so the icon loading
        // below finishes before the next phase is started.
        val packages = packageManager.getInstalledPackages(0)
        for (index in packages.indices) {
            val packageInfo = packages.get(index)
            // System apps are skipped, so only user-installed apps contribute icons.
            if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM)!=0){
                continue
            }

            val icon = packageInfo.applicationInfo.loadIcon(packageManager)
            // The size is checked before adding, which caps the list at exactly 24 icons.
            if (appIcons.size==24){
                break
            }else{
                appIcons!!.add(icon)
                mAdapter.notifyDataSetChanged()
            }
        }

        findViewById<TextView>(R.id.tv_scan_tip).setText("正在清理运行程序")
        findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("20%")
        // Type 3 does nothing on ticks; its onFinish calls scanProces after 2 s.
        startTimer(2000,3)

    }

    /**
     * This swaps the icon list for the step list and starts the 14-second step timer.
     */
    private fun scanProces(){

        findViewById<TextView>(R.id.tv_scan_tip).setText("手机CPU硬件降温")

        findViewById<RecyclerView>(R.id.ry_app).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.ry_phone_cpu).setVisibility(View.VISIBLE)


        // The first row starts completed; the other thirteen are flipped one per tick in onTick.
        cpus.add(DXPhoneCpuScanBean("正在初始化手机内存控制程序",true))
        cpus.add(DXPhoneCpuScanBean("正在进行手机内存检测",false))
        cpus.add(DXPhoneCpuScanBean("The program began to work",false))
        cpus.add(DXPhoneCpuScanBean("phone menory performance test",false))
        cpus.add(DXPhoneCpuScanBean("Memory framents are finishing",false))
        cpus.add(DXPhoneCpuScanBean("Adjusting performance",false))
        cpus.add(DXPhoneCpuScanBean("Re acquisition memory data",false))
        cpus.add(DXPhoneCpuScanBean("正在初始化显示芯片散热程序",false))
        cpus.add(DXPhoneCpuScanBean("正在进行显示芯片检测",false))
        cpus.add(DXPhoneCpuScanBean("Display chip proofreading",false))
        cpus.add(DXPhoneCpuScanBean("Display chip performance test",false))
        cpus.add(DXPhoneCpuScanBean("Test are intelligent",false))
        cpus.add(DXPhoneCpuScanBean("The intelligent control",false))
        cpus.add(DXPhoneCpuScanBean("Re read the display chip data",false))

        findViewById<RecyclerView>(R.id.ry_phone_cpu).setAdapter(mPhohoCpuAdapter)

        mPhohoCpuAdapter.setNewInstance(cpus)


        // 14,000 ms at a 1,000 ms interval gives one tick per row, matching the 14 entries in
        // cpus.
        startTimer(14000,2)



    }

    // type 1: cooled recently, 2: CPU scan steps, 3: app scan
    private fun startTimer(time:Long,type:Int){

        // step starts at 30 so that the first tick with p above 6 shows 40%. It adds 10 per step,
        // so p = 13 shows 100%.
        var step=30
        cdTimer=object : CountDownTimer(time, (1*1000)) {
            override fun onTick(millisUntilFinished: Long) {
                // Only type 2 uses ticks; types 1 and 3 just wait for onFinish.
                if (type==2){
                    // The remaining whole seconds count down, so p rises by about one per tick.
                    // For example, 10,400 ms left gives 14 − 10 = 4.
                    val p= 14 - (millisUntilFinished / 1000).toInt()
                    // This guard keeps p inside the 14 rows of cpus.
                    if (p<14){
                      cpus.get(p).isComplate=true;
                        mPhohoCpuAdapter.notifyItemChanged(p)
                        findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(p)
                        // p = 3 shows 25% and p = 6 shows 30%; p = 4 and 5 leave the text as it
                        // was.
                        if (p==3){
                            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("25%")
                        }else if (p==6){
                            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("30%")
                        }else if (p>6){
                            step+=10
                            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("$step%")
                        }

                    }
                }
            }

            override fun onFinish() {

                // This skips navigation when the activity is already closing.
                if (isFinishing){
                    return
                }
                when (type) {
                    3 -> {
                        scanProces()
                    }
                    2 -> {
                        // Saving the time here makes a launch within the next 30 minutes take the
                        // short animation path.
                        MmkvUtils.put("start_cooling_time",System.currentTimeMillis())
                        // Code 301 is what DXPhoneCoolingFragment checks, together with its
                        // request code 300.
                        setResult(301, Intent())
                        startActivity(Intent(this@DXPhoneCoolingActivity,DXPhoneColingFinshActivity::class.java).putExtra("type",1))
                        finish()
                    }
                    else -> {
                        if (type!=2) {
                            startActivity(Intent(this@DXPhoneCoolingActivity,DXPhoneColingFinshActivity::class.java).putExtra("type",0))
                            finish()
                        }
                    }
                }
            }

        }

        cdTimer?.start()
    }

    override fun initData() {


    }

    override fun onDestroy() {
        super.onDestroy()
        cdTimer?.cancel()
    }

}
