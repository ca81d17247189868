/*
 * Lets the user set each power-saving option by hand and keeps the controls in step with MMKV keys
 * shared with DXModeActivity. The seek bar writes screen brightness and stores a level under
 * "light_level". The toggles flip "shock", "synchro", "bluetooth" and "screen_rotation"; the
 * rotation toggle also writes the system accelerometer setting. The location toggle only opens
 * system location settings, and onActivityResult for request 1001 reads the GPS provider state
 * back into it. initData calls refreshUI, which sets every control from the stored values and the
 * live GPS state.
 */
package com.mc.powersave.elephant.ui.home

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils

/**
 * 自定义省电模式
 */
class DXModeCustomActivity : DXBaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.sj_activity_mode_custom
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarHelper.setStatusBarPadding(this, rlTop)
        StatusBarHelper.setTransparent(this)
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val seekbar = findViewById<SeekBar>(R.id.seekbar)
        seekbar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            // Only a user's move (fromUser) writes brightness; progress set in code does not.
            // Progress 255 switches to automatic and stores level 4. Any other value sets manual
            // brightness and level = progress / 64, e.g. 200 / 64 = 3 and 63 / 64 = 0.
            override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return

                if (progress == 255){
                    MmkvUtils.put("light_level",4)
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                    )
                }else{
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress)
                    MmkvUtils.put("light_level",progress/64)
                }
          }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })


        val ivCheck2 = findViewById<ImageButton>(R.id.iv_check_2)
        ViewClickUtils.bindDebouncedClick(ivCheck2,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                // A stored false means this tap turns the option on, and only then does the device
                // vibrate for 1500 ms. The stored flag and the button state are then both set to
                // the inverted value.
                val isSelect = MmkvUtils.getBoolean("shock")
                if(!isSelect){
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(1500)
                }
                MmkvUtils.put("shock",!isSelect)
                findViewById<ImageButton>(R.id.iv_check_2).isSelected = !isSelect
            }
        })

        val ivCheck3 = findViewById<ImageButton>(R.id.iv_check_3)
        ViewClickUtils.bindDebouncedClick(ivCheck3,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                // Only the stored flag and the button change; no system setting is written for
                // this option.
                val isSelect = MmkvUtils.getBoolean("synchro")
                MmkvUtils.put("synchro",!isSelect)
                findViewById<ImageButton>(R.id.iv_check_3).isSelected = !isSelect
            }
        })

        val ivCheck4 = findViewById<ImageButton>(R.id.iv_check_4)
        ViewClickUtils.bindDebouncedClick(ivCheck4,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                val isSelect = MmkvUtils.getBoolean("bluetooth")
                MmkvUtils.put("bluetooth",!isSelect)
                findViewById<ImageButton>(R.id.iv_check_4).isSelected = !isSelect
            }
        })
        val  ivCheck5 = findViewById<ImageButton>(R.id.iv_check_5)
        ViewClickUtils.bindDebouncedClick(ivCheck5,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {

                // The stored flag holds the current state: true writes 0 to lock rotation, false
                // writes 1 to allow it, and the flag is then inverted to match the new setting.
                val isSelect = MmkvUtils.getBoolean("screen_rotation")
                if (isSelect){
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0
                    );
                }else{
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 1
                    );
                }


                MmkvUtils.put("screen_rotation",!isSelect)
                findViewById<ImageButton>( R.id.iv_check_5).isSelected = !isSelect
            }
        })
        val  ivCheck6 = findViewById<ImageButton>(R.id.iv_check_6)
        ViewClickUtils.bindDebouncedClick(ivCheck6,object : ViewClickUtils.ClickListener{
            override fun onEventClick() {

                // The button does not change location itself; its selected state is set from the
                // GPS provider when the settings screen returns with request 1001.
                val intent: Intent = Intent()
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent,1001)
            }
        })
    }

    /**
     * Whatever the user did on the location screen, the GPS provider is read again so the toggle
     * shows its current state; resultCode is not used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1001){
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            findViewById<ImageButton>( R.id.iv_check_6).isSelected = gps
        }
    }

    override fun initData() {
        refreshUI()
    }


    private fun refreshUI(){

        // A level outside 0 to 4 still maps to a progress value through the cap at 254. For
        // example, 5 gives 254 rather than (5 + 1) * 64 - 1 = 383.
        val light = MmkvUtils.getInt("light_level")

        // Inverse of the seek bar mapping: levels 0, 1, 2 and 3 give 63, 127, 191 and 254, since
        // 255 stands for automatic (level 4).
        if (light == 4){
            findViewById<SeekBar>(R.id.seekbar).progress = 255
        }else{
            findViewById<SeekBar>(R.id.seekbar).progress = minOf((light + 1) * 64 -1, 254)
        }
        // Stores back the same level that was just read, so the stored value is unchanged.
        MmkvUtils.put("light_level",light)


        findViewById<ImageButton>(R.id.iv_check_2).isSelected = MmkvUtils.getBoolean("shock")

        findViewById<ImageButton>(R.id.iv_check_3).isSelected = MmkvUtils.getBoolean("synchro")

        findViewById<ImageButton>(R.id.iv_check_4).isSelected =   MmkvUtils.getBoolean("bluetooth")

        findViewById<ImageButton>( R.id.iv_check_5).isSelected = MmkvUtils.getBoolean("screen_rotation")

       // Location state is read live from the GPS provider rather than from MMKV, so changes made
       // in system settings show here on entry.
       val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        findViewById<ImageButton>( R.id.iv_check_6).isSelected = gps
    }

}
