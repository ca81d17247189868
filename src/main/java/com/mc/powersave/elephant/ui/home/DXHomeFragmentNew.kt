/*
 * Drives the home screen: live battery figures, a time estimate for charging or use, shortcut
 * tiles to other screens, a row of quick toggles, and a one-off check for a newer app version.
 * Battery data arrives through two LiveData streams from BatteryViewModel. The charge-percent
 * stream fills the stats and stores the percent, and the connection stream uses that percent to
 * write the time estimate. Each toggle's state lives in MMKV under a string key, and refreshStatus
 * repaints the icons from those keys. Toggles that change system settings go through
 * checkAndRequestPermission, and its deferred action is resumed in onActivityResult after the
 * system permission screen returns.
 */
package com.mc.powersave.elephant.ui.home

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.app.DXMyApplication
import com.mc.powersave.elephant.dlog.DXDBZDialog
import com.mc.powersave.elephant.dlog.DXNewVersionDialog
import com.mc.powersave.elephant.dlog.DXSettingPermissionDialog
import com.mc.powersave.elephant.model.BatteryChangeEvent
import com.mc.powersave.elephant.model.BatteryConnectEvent
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateInfoBean
import com.mc.powersave.elephant.model.UpdateRequest
import com.mc.powersave.elephant.ui.base.DXBaseVMFragment
import com.mc.powersave.elephant.ui.phonecool.DXPhoneCoolingActivity
import com.mc.powersave.elephant.util.AppInfo
import com.mc.powersave.elephant.util.ChannelUtils
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.StringUtils
import com.mc.powersave.elephant.util.ToastUtils
import com.mc.powersave.elephant.util.VersionUtils
import com.mc.powersave.elephant.util.ViewClickUtils
import com.mc.powersave.elephant.view.CircularProgressView
import com.mc.powersave.elephant.vm.BatteryViewModel
import com.mc.powersave.elephant.vm.MainViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlin.math.absoluteValue

/**
 * Subclasses the base view-model fragment, which calls setLayoutResId, initVM, initView, initData
 * and startObserve. Nearly every method here uses requireView(), so they must only run while the
 * view exists.
 */
class DXHomeFragmentNew : DXBaseVMFragment<MainViewModel>() {
    /**
     * Last known charger state, starting at false. A change is only detected when an event differs
     * from this value, so the first event that reports connected counts as a change.
     */
    private var isConnected = false
    /**
     * Action held while the user is sent to grant the write-settings permission. It is replaced on
     * every checkAndRequestPermission call, whether or not permission is already granted.
     */
    private var pendingAction: (() -> Unit)? = null
    var builder: NotificationCompat.Builder? = null
    /**
     * Holds the most recently shown update dialog.
     */
    private var versionDialogYJD: DXNewVersionDialog? = null

    /**
     * Read once, when the fragment is constructed.
     */
    var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    var clearSize = 1.0
    var wxSize = 46.0
    var deepSize = 1.0
    val permissions = arrayOf("android.permission.WRITE_SETTINGS")
    /**
     * Last charge percent that was drawn. -1 means no battery event has arrived yet, and reftime
     * skips its work until then.
     */
    private var percent: Int = -1

    override fun initView() {
        StatusBarHelper.setStatusBarPadding(requireContext(),requireView().findViewById(R.id.rl_home_top))
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // Connection events are observed with the fragment as lifecycle owner, so callbacks stop
        // after the fragment is destroyed.
        batteryViewModel.batteryConnectLiveData.observe(
            this,
            object : Observer<BatteryConnectEvent> {
                override fun onChanged(event: BatteryConnectEvent) {
                    // The charging screen opens only on a false-to-true change, so repeated
                    // connected events don't stack activities. The time text below is refreshed on
                    // every event.
                    if (isConnected != event.isConnected) {
                        isConnected = event.isConnected
                        if (event.isConnected) {
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    DXREChargingPowerActivity::class.java
                                )
                            )
                        }
                    }
                    // Does nothing until a charge-change event has set percent, so the first
                    // connection event may leave the time text empty.
                    reftime(event.isConnected)
                }
            })

        batteryViewModel.batteryChangeLiveData.observe(
            this,
            object : Observer<BatteryChangeEvent> {
                override fun onChanged(event: BatteryChangeEvent) {

                    // The UI is redrawn only when the percent changes. A voltage or temperature
                    // change at the same percent is not shown until the percent moves.
                    if (percent != event.percent) {
                        percent = event.percent
                        refreshUI(event)
                    }
                }
            })




        // Throttled clicks open plain screens. The tiles that use startActivityForResult have
        // matching branches in onActivityResult.
        ViewClickUtils.bindThrottledClick(requireView().findViewById<LinearLayout>(R.id.rl_dcyj), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), DXBatteryLifeWarnActivity::class.java))
            }
        })

        ViewClickUtils.bindThrottledClick(requireView().findViewById<LinearLayout>(R.id.rl_wdgj), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), DXPhoneCoolingActivity::class.java))
            }
        })

        ViewClickUtils.bindThrottledClick(requireView().findViewById<LinearLayout>(R.id.rl_dcycjc), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                // The optimize screen needs write-settings permission first. Its result code 888
                // makes onActivityResult repaint the toggle icons.
                checkAndRequestPermission {
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            DXOptimizeBatteryActivity::class.java
                        ), 888
                    )
                }
            }
        })

        ViewClickUtils.bindThrottledClick(requireView().findViewById<LinearLayout>(R.id.ll_history), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), DXChargingHistoryActivity::class.java))
            }
        })

        ViewClickUtils.bindThrottledClick(requireView().findViewById<LinearLayout>(R.id.ll_detail), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), DXPhoneDetailActivity::class.java))
            }
        })

        // Brightness toggle. It cycles the stored level 0→1→2→3→4→0, and a missing or out-of-range
        // value of 4 or more wraps to 0.
        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_1), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                checkAndRequestPermission {
                    // Every manual toggle on this row resets "mode_type" to 0.
                    MmkvUtils.put("mode_type", 0)
                    val level = MmkvUtils.getInt("light_level")
                    val currentLevel = if (level >= 4) 0 else level + 1
                    // The system brightness changes only while the "synchro" flag is on. Otherwise
                    // just the stored level and the icon change.
                    if (MmkvUtils.getBoolean("synchro")) {
                        if (currentLevel == 4) {
                            Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                        } else {
                            Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                            // Levels 0–3 map to brightness 63, 127, 191 and 255. For example,
                            // level 2 gives 2 * 64 + 63 = 191. Level 4 switches to automatic mode
                            // instead of setting a value.
                            Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS, currentLevel * 64 + 63)
                        }


                    }
                    MmkvUtils.put("light_level", currentLevel)
                    // The image level selects which drawable the icon shows, so it must stay in
                    // step with the stored "light_level".
                    requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(currentLevel)
                }
            }
        })
        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_2), object : ViewClickUtils.ClickListener {
            // Vibration toggle, which needs no permission. Turning it on vibrates for 1500 ms as
            // feedback, and turning it off does not.
            override fun onEventClick() {
                MmkvUtils.put("mode_type", 0)
                val current = MmkvUtils.getBoolean("shock")
                if (!current) {
                    val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(1500)
                }
                MmkvUtils.put("shock", !current)
                // The icon is re-read from storage after the write, so it always reflects the
                // stored value.
                requireView().findViewById<ImageView>(R.id.image_2).isSelected = MmkvUtils.getBoolean("shock")
            }
        })
        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_3), object : ViewClickUtils.ClickListener {
            // Flips the "synchro" flag. The brightness, Bluetooth and rotation toggles read this
            // flag to decide whether to apply their change to the system or only record it.
            override fun onEventClick() {
                MmkvUtils.put("mode_type", 0)
                MmkvUtils.put("synchro", !MmkvUtils.getBoolean("synchro"))
                requireView().findViewById<ImageView>(R.id.image_3).isSelected = MmkvUtils.getBoolean("synchro")
            }
        })

        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_4), object : ViewClickUtils.ClickListener {
            // Bluetooth toggle. It is not routed through checkAndRequestPermission.
            override fun onEventClick() {
                MmkvUtils.put("mode_type", 0)
                val currentBluetooth = MmkvUtils.getBoolean("bluetooth")
                // The adapter is switched only while synchro is on. The stored flag is flipped
                // whether or not the adapter call succeeds, so the stored state and the real radio
                // can differ.
                if (MmkvUtils.getBoolean("synchro")) {
                    try {
                        if (!currentBluetooth) {
                            if (!bluetoothAdapter!!.isEnabled) {
                                bluetoothAdapter!!.enable()
                            }
                        } else {
                            if (bluetoothAdapter!!.isEnabled) {
                                bluetoothAdapter!!.disable()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                MmkvUtils.put("bluetooth", !currentBluetooth)
                requireView().findViewById<ImageView>(R.id.image_4).isSelected = MmkvUtils.getBoolean("bluetooth")
            }
        })

        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_5), object : ViewClickUtils.ClickListener {
            // Rotation toggle. It requires write-settings permission, and the whole body,
            // including the stored flip, runs only once permission is present.
            override fun onEventClick() {
                checkAndRequestPermission {
                    MmkvUtils.put("mode_type", 0)
                    val currentRotation = MmkvUtils.getBoolean("screen_rotation")
                    if (MmkvUtils.getBoolean("synchro")) {
                        if (!currentRotation) {
                            // ACCELEROMETER_ROTATION set to 1 turns on auto-rotate and 0 turns it
                            // off. This is only written while synchro is on.
                            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
                        } else {
                            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                        }


                    }
                    MmkvUtils.put("screen_rotation", !currentRotation)
                    requireView().findViewById<ImageView>(R.id.image_5).isSelected = MmkvUtils.getBoolean("screen_rotation")
                }

            }
        })

        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_6), object : ViewClickUtils.ClickListener {
            // Location can't be toggled directly. The tile opens the system location settings, and
            // request code 1001 lets onActivityResult read the GPS state back into the icon.
            override fun onEventClick() {
                MmkvUtils.put("mode_type", 0)
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, 1001)
            }
        })

        ViewClickUtils.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.image_mode), object : ViewClickUtils.ClickListener {
            // Opens the mode screen. Returning with code 1002 repaints all toggle icons from
            // storage.
            override fun onEventClick() {
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        DXModeActivity::class.java
                    ), 1002
                )
            }
        })

        // Paints the toggle icons once the click handlers are in place, so the row starts out
        // matching the stored flags.
        refreshStatus()
    }



    private fun gotoMode() {
        checkAndRequestPermission {
            //智能省电模式：亮度自动，震动开启，同步、蓝牙、旋转关闭
            Settings.System.putInt(requireContext().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            MmkvUtils.put("light_level", 4)
            requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(MmkvUtils.getInt("light_level"))

            MmkvUtils.put("shock", true)
            requireView().findViewById<ImageView>(R.id.image_2).isSelected = MmkvUtils.getBoolean("shock")

            MmkvUtils.put("synchro", false)
            requireView().findViewById<ImageView>(R.id.image_3).isSelected = MmkvUtils.getBoolean("synchro")

            MmkvUtils.put("bluetooth", false)
            requireView().findViewById<ImageView>(R.id.image_4).isSelected = MmkvUtils.getBoolean("bluetooth")

            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)

            MmkvUtils.put("screen_rotation", false)
            requireView().findViewById<ImageView>(R.id.image_5).isSelected = MmkvUtils.getBoolean("screen_rotation")


            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsEnabled) {
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, 1001)
            }

            MmkvUtils.put("mode_type", 2)
            ToastUtils.showLongToast("已开启智能省电模式")
        }
    }

    private fun refreshStatus() {
        // Five icons come from the MMKV flags, not from the live system settings. The GPS icon is
        // the only one read from the device itself.
        requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(MmkvUtils.getInt("light_level"))
        requireView().findViewById<ImageView>(R.id.image_2).isSelected = MmkvUtils.getBoolean("shock")
        requireView().findViewById<ImageView>(R.id.image_3).isSelected = MmkvUtils.getBoolean("synchro")
        requireView().findViewById<ImageView>(R.id.image_4).isSelected = MmkvUtils.getBoolean("bluetooth")
        requireView().findViewById<ImageView>(R.id.image_5).isSelected = MmkvUtils.getBoolean("screen_rotation")

        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        requireView().findViewById<ImageView>(R.id.image_6).isSelected = gpsEnabled
    }

    /**
     * Runs action right away if the app can write system settings. Otherwise it asks once through
     * a dialog, and after a refusal it only shows a toast, because "isRefuse" is saved and never
     * cleared here.
     */
    fun checkAndRequestPermission(action: (()->Unit)? = null) {
        pendingAction = action
            // Settings.System.canWrite is checked against the application context, so the check
            // doesn't depend on this fragment being attached.
            if (Settings.System.canWrite(DXMyApplication.CONTEXT)) {
                action?.invoke()
            } else {
                if (MmkvUtils.getBoolean("isRefuse")) {
                    ToastUtils.showLongToast("请到设置-应用-权限管理中开启修改系统设置权限")
                } else {
                    DXSettingPermissionDialog(requireContext()).apply {
                        onClickListen = (object : DXSettingPermissionDialog.OnClickListen {
                            override fun onClickAgree() {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + requireContext().packageName)
                                )
                                // Request code 999 is what makes onActivityResult re-check the
                                // permission and resume pendingAction.
                                startActivityForResult(intent, 999)
                            }

                            override fun onClickRefuse() {
                                // After a refusal, every later permission check in this fragment
                                // skips the dialog and only shows the toast.
                                MmkvUtils.put("isRefuse", true)
                            }
                        })
                    }.show()
                }
            }
    }

    /**
     * Sorts results by request code. 999 is the permission screen, 1001 is location settings, 1002
     * is the mode screen and 888 is the optimize screen. Any other code only reaches the super
     * call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            if (Settings.System.canWrite(DXMyApplication.CONTEXT)) {
                // Only runs the action stored by the latest checkAndRequestPermission call. If the
                // user still didn't grant the permission, the action is dropped and a toast shows
                // instead.
                pendingAction?.invoke()
            }else{
                ToastUtils.showLongToast("此功能需要开启权限才可使用")
            }
        }else if (requestCode == 1001) {
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // GPS state is read fresh because the user may have changed it on the settings screen.
            requireView().findViewById<ImageView>(R.id.image_6).isSelected = gpsEnabled
        }else if (requestCode == 1002) {
            refreshStatus()
        }else if (requestCode == 888) {
            refreshStatus()
        }
    }

    /**
     * Fills the battery stats from one event. It is called only after percent has been set to
     * event.percent, so this.percent below equals event.percent.
     */
    private fun refreshUI(event: BatteryChangeEvent) {
        requireView().findViewById<TextView>(R.id.tv_battery_level).text = event.percent.toString() + "%"
        requireView().findViewById<TextView>(R.id.tv_voltage).text = event.batteryVoltage
        requireView().findViewById<TextView>(R.id.tv_temp).text = event.batteryTem
        if (!StringUtils.isEmpty(event.batteryTem)) {
            // The temperature text is parsed and stored in AppConfig's tempLimit whenever it is
            // non-empty.
            AppConfig.getInstance().tempLimit = event.batteryTem!!.toDouble()
        }


        val batteryManager =
            requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // BATTERY_PROPERTY_CURRENT_NOW is in microamperes, and its sign depends on whether the
            // device is charging or draining. Dividing by 1000 and taking the absolute value gives
            // mA, so -1,500,000 µA shows as 1500 before the cap below.
            var elec = (batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000).absoluteValue
            //读数异常时显示固定值
            if (elec > 1000) {
                // Readings above 1000 mA are replaced with this fixed figure.
                elec = 83
            }
            requireView().findViewById<TextView>(R.id.tv_electricity).text = "${elec}mA"
        }
        requireView().findViewById<TextView>(R.id.tv_electricity_top).text = "${event.percent}"
        requireView().findViewById<CircularProgressView>(R.id.circular_progress).setProgress(event.percent)
        // Chooses the battery icon by range. For example, 3 gives ic_battery, 20 gives
        // ic_battery_one, 50 gives ic_battery_two, 80 gives ic_battery_three and 100 gives
        // ic_battery_four. A negative percent matches no branch and leaves the icon unchanged.
        when (this.percent) {
            in 0..4 -> {
                requireView().findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
            }
            in 5..20 -> {
                requireView().findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)
            }
            in 21..50 -> {
                requireView().findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)
            }
            in 51..95 -> {
                requireView().findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)
            }
            else -> {
                if (this.percent > 95) {
                    requireView().findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)
                }
            }

        }

    }

    /**
     * Writes the current draw and a time estimate, using the stored percent and the charger state
     * from the connection event.
     */
    private fun reftime(connected: Boolean) {
        if (percent == -1) {
            return
        }
        val batteryManager =
            requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var elec = (batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000).absoluteValue
            //读数异常时显示固定值
            if (elec > 1000) {
                elec = 83
            }
            requireView().findViewById<TextView>(R.id.tv_electricity).text = "${elec}mA"

            // Both estimates assume 10 minutes per percent. Charging at 70% gives (100 - 70) * 10
            // / 60 = 5.0 hours, shown as 5 hours 0 minutes. On battery at 70% gives 70 * 10 / 60 ≈
            // 11.67 hours, shown as 11 hours 40 minutes.
            if (connected) {
                // At exactly 100 both labels show the full-charge text instead of an estimate.
                // This happens with or without a charger.
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tv_time1).text = "已充满"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        "预计需要" + getTime((100 - percent) * 10.0f / 60) + "充满"
                    requireView().findViewById<TextView>(R.id.tv_time1).text =
                        getTime((100 - percent) * 10.0f / 60)
                }
            } else {
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tv_time1).text = "已充满"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        "预计可用" + getTime(percent * 10.0f / 60)
                    requireView().findViewById<TextView>(R.id.tv_time1).text =
                        getTime(percent * 10.0f / 60)
                }
            }
        }
    }

    /**
     * Splits fractional hours into whole hours and rounded minutes, so 7.5 becomes 7 hours and
     * 30 minutes. Math.abs keeps a negative input from printing minus signs.
     */
    private fun getTime(hours: Float): String {
        val hour = hours.toInt()
        val minute = Math.round((hours - hour) * 60)
        return "" + Math.abs(hour) + "小时" + Math.abs(minute) + "分钟"
    }

    override fun initData() {
        // Asks the main view model for the remote version config. The channel comes from
        // ChannelUtils for this activity, and the result arrives through getVersionLiveData in
        // startObserve.
        mViewModel.requestUpdate(UpdateRequest().apply {
            appSource = "xxyhgj"
            channelName = ChannelUtils.getChannel(requireActivity())
            configKey = "version_message_info"
        })
    }

    override fun startObserve() {
        // Each emitted result is handled independently, so a second emission can create and show
        // another dialog.
        mViewModel.getVersionLiveData().observe(this, object : Observer<UpdateBean> {
            override fun onChanged(httpResult: UpdateBean) {
                // configValue is a JSON string inside the response, and Gson turns it into
                // UpdateInfoBean. The null check on value below covers a null result from Gson.
                val value =
                    Gson().fromJson<UpdateInfoBean>(httpResult.configValue, UpdateInfoBean::class.java)
                // The dialog is shown only when status is 1, versionId is present, and
                // VersionUtils.isNewerThan returns true for the installed version name and the
                // remote versionId.
                if (httpResult.status == 1 && value?.versionId != null) {
                    if (VersionUtils.isNewerThan(AppInfo.getVersionName(), value.versionId!!)) {
                        versionDialogYJD = DXNewVersionDialog(
                            requireActivity(),
                            value.versionId,
                            value.versionBody,
                            value.downloadUrl,
                            value.mustUpdate
                        )
                        versionDialogYJD!!.show()
                    }
                }
            }
        })
    }

    private fun toSetPermission() {
        DXDBZDialog(requireActivity(), 1).apply {
            setOnBZClickLisenter(object : DXDBZDialog.OnBZClickLisenter {
                override fun onBzClick() {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", this@DXHomeFragmentNew.context!!.packageName, null)
                    intent.data = uri
                    this@DXHomeFragmentNew.context!!.startActivity(intent)
                }
            })
        }.show()
    }

    /**
     * Hidden/shown toggling does not recreate the view, so the icons are re-synced from storage
     * each time the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshStatus()
        }
    }

    /**
     * Layout inflated by the base fragment before initView runs.
     */
    override fun setLayoutResId(): Int {
        return R.layout.sj_fragment_home_new
    }

    /**
     * The MainViewModel is obtained through Koin.
     */
    override fun initVM(): MainViewModel = getViewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
