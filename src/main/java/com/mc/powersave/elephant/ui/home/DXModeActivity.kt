/*
 * Shows four power-saving mode rows and marks the one whose number is stored under "mode_type".
 * Tapping a row first checks that the app may write system settings. If it may, the row's action
 * runs at once; otherwise a dialog sends the user to the system grant screen, and the action waits
 * in pendingAction until onActivityResult sees request 999 with the grant present. Mode 1 opens
 * DXModeCustomActivity, and mode 1 is recorded when that screen returns with request 1002. Modes 2
 * to 4 show DXModeSwitchDialog and apply their preset in refreshData on confirm, which writes
 * system settings and the MMKV keys the custom screen reads back.
 */
package com.mc.powersave.elephant.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.app.DXMyApplication
import com.mc.powersave.elephant.dlog.DXModeSwitchDialog
import com.mc.powersave.elephant.dlog.DXSettingPermissionDialog
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ToastUtils
import com.mc.powersave.elephant.util.ViewClickUtils

/**
 * 省电模式
 */
class DXModeActivity: DXBaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.sj_activity_mode
    }

    /**
     * Pads the top bar below the status bar, makes the status bar transparent and wires the back
     * icon to finish the activity.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rlTop: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarHelper.setStatusBarPadding(this, rlTop)
        StatusBarHelper.setTransparent(this)
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Binds each row through ViewClickUtils.bindThrottledClick to showModeDialog with that row's
     * mode number, then calls refreshUI so the saved mode is marked on entry.
     */
    override fun initData() {


         val ll1 = findViewById<LinearLayout>(R.id.ll_mode1)
        ViewClickUtils.bindThrottledClick(ll1,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                showModeDialog(1)
            }

        })
        val ll2 = findViewById<LinearLayout>(R.id.ll_mode2)
        ViewClickUtils.bindThrottledClick(ll2,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                showModeDialog(2)
            }

        })

        val ll3 = findViewById<LinearLayout>(R.id.ll_mode3)
        ViewClickUtils.bindThrottledClick(ll3,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                showModeDialog(3)
            }

        })

        val ll4 = findViewById<LinearLayout>(R.id.ll_mode4)
        ViewClickUtils.bindThrottledClick(ll4,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                showModeDialog(4)
            }

        })
        refreshUI()
    }

    /**
     * Action waiting for the write-settings grant. Each checkAndRequestPermission call overwrites
     * it, and onActivityResult runs it only when request 999 returns with Settings.System.canWrite
     * true.
     */
    private var pendingAction: (()->Unit)? = null

    val permissions = arrayOf(Manifest.permission.WRITE_SETTINGS)
    /**
     * When Settings.System.canWrite is true, then runs at once. Otherwise, once the user has
     * pressed refuse in the dialog ("isRefuse" stored true), each later call only shows a toast
     * and then is not run. Before that, the dialog is shown and its agree button opens the
     * write-settings screen.
     */
    private fun checkAndRequestPermission(then: (()->Unit)? = null){
        pendingAction = then
        if(Settings.System.canWrite(DXMyApplication.CONTEXT)){
            then?.invoke()
        }else{
            //提示开启
            if (MmkvUtils.getBoolean("isRefuse")){
                ToastUtils.showLongToast("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }

            val dXSettingPermissionDialog = DXSettingPermissionDialog(this)
            dXSettingPermissionDialog.onClickListen = (object :
                DXSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    // The package: URI opens the write-settings screen for this app alone, and its
                    // result comes back as request 999.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:$packageName")
                    )
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    MmkvUtils.put("isRefuse",true)
                }

            })
            dXSettingPermissionDialog.show()


        }
    }

    /**
     * For request 999 the grant is read again from Settings.System.canWrite rather than from
     * resultCode, and only then does the held action run. Request 1002 is the return from the
     * custom mode screen and records mode 1 whatever the result code is. Request 1001 (location
     * settings) is not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999){
            if(Settings.System.canWrite(DXMyApplication.CONTEXT)){
                pendingAction?.invoke()
            }else{
                ToastUtils.showLongToast("此功能需要开启权限才可使用")
            }
        }else  if (requestCode == 1002){
            refreshData(1)
        }
    }

    /**
     * Every branch waits for the write-settings grant. Mode 1 leads to the custom screen. Modes 2,
     * 3 and 4 open a dialog built for that type, and its agree callback passes the confirmed type
     * to refreshData. Any other value does nothing.
     */
    private fun showModeDialog(type: Int){
        when(type){
            1 ->{
                checkAndRequestPermission{
                    val intent = Intent(this,DXModeCustomActivity::class.java)
                    startActivityForResult(intent,1002)
                }

            }
            2,3,4 ->{
                checkAndRequestPermission{
                    val dialog = DXModeSwitchDialog(this, type)
                    dialog.onClickListen = (object : DXModeSwitchDialog.OnClickListen {
                        override fun onClickAgree(type: Int) {
                            refreshData(type)
                        }
                    })
                    dialog.show()
                }
            }
        }

    }

    /**
     * The mode is stored first so that refreshUI marks it even for type 1, which matches no branch
     * and changes no setting. Modes 2 and 3 switch brightness to automatic and store level 4; they
     * differ only in "shock", which is true for 2. Mode 4 sets manual brightness 63. All three
     * lock rotation and store "synchro", "bluetooth" and "screen_rotation" as false.
     */
    fun refreshData(type: Int){

        MmkvUtils.put("mode_type",type)
        when(type){
            //保护
            2 ->{
                //设置亮度-自动
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                // Level 4 is the value DXModeCustomActivity turns into seek bar progress 255, its
                // automatic position.
                MmkvUtils.put("light_level",4)

                MmkvUtils.put("shock",true)

                MmkvUtils.put("synchro",false)

                MmkvUtils.put("bluetooth",false)

                //设置旋屏-锁定
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0
                );

                MmkvUtils.put("screen_rotation",false)
                //位置-关闭

                var locationManager = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                // Location is not written directly. When the GPS provider is on, the system
                // location settings screen opens for the user to change it, and request 1001 gets
                // no handling in this activity.
                val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gps) {
                    //GPS已开启时跳转到定位设置界面
                    val intent: Intent = Intent()
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent,1001)

                }
            }
            //续航
            3->{
                //设置亮度-自动
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                MmkvUtils.put("light_level",4)

                MmkvUtils.put("shock",false)

                MmkvUtils.put("synchro",false)

                MmkvUtils.put("bluetooth",false)

                //设置旋屏-锁定
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0
                );

                MmkvUtils.put("screen_rotation",false)
                //位置-关闭

                var locationManager = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gps) {
                    //GPS已开启时跳转到定位设置界面
                    val intent: Intent = Intent()
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent,1001)

                }

            }
            //超省
            4 ->{


                // Manual mode with the raw value 63 is stored as level 0, matching the custom
                // screen's progress / 64 mapping (63 / 64 = 0).
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                MmkvUtils.put("light_level",0)

                MmkvUtils.put("shock",false)

                MmkvUtils.put("synchro",false)

                MmkvUtils.put("bluetooth",false)

                //设置旋屏-锁定
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0
                );

                MmkvUtils.put("screen_rotation",false)
                //位置-关闭

                var locationManager = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (gps) {
                    //GPS已开启时跳转到定位设置界面
                    val intent: Intent = Intent()
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent,1001)



                }


            }


        }
        refreshUI()
    }

    /**
     * Each image is selected exactly when the stored "mode_type" equals its mode number, so at
     * most one row is marked.
     */
    private fun refreshUI(){

            val iv1  = findViewById<ImageView>(R.id.image_mode1)
            iv1.isSelected = MmkvUtils.getInt("mode_type") == 1

        val iv2 = findViewById<ImageView>(R.id.image_mode2)
        iv2.isSelected = MmkvUtils.getInt("mode_type") == 2

        val iv3  = findViewById<ImageView>(R.id.image_mode3)
        iv3.isSelected = MmkvUtils.getInt("mode_type") == 3

        val iv4  = findViewById<ImageView>(R.id.image_mode4)
        iv4.isSelected = MmkvUtils.getInt("mode_type") == 4
    }


}
