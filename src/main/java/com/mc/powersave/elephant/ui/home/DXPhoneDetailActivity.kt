/*
 * Builds a device-details screen that fills its text views once, when the screen is created, with
 * model, OS version, storage, RAM use, screen size, camera resolution, network type with IP and
 * mask, and CPU info. It reads these from system services, /proc/meminfo, StatFs and a getprop
 * shell call. Battery readings come later through two LiveData observers on BatteryViewModel,
 * which share the percent field so the charge state can show "full" at 100. Camera details need
 * CAMERA permission: if it is missing, a stored flag decides between showing "--" and offering
 * DXCameraPermissionDialog. getNetworkState writes the ip and mask fields, so it must run before
 * they are shown.
 */
package com.mc.powersave.elephant.ui.home

import io.reactivex.functions.Consumer

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.dlog.DXCameraPermissionDialog
import com.mc.powersave.elephant.model.BatteryChangeEvent
import com.mc.powersave.elephant.model.BatteryConnectEvent
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.MmkvUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.vm.BatteryViewModel
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat

/**
 * 手机详情页面
 */
class DXPhoneDetailActivity : DXBaseActivity() {
    /**
     * 记录百分比
     */
    private var percent = -1

    /**
     * Empty until getNetworkState fills it from Wi-Fi or from the first non-loopback IPv4 address;
     * initView shows an empty value as 0.0.0.0.
     */
    private var ip = ""

    /**
     * Overwritten only on the Wi-Fi path, from the DHCP netmask; on mobile data it keeps this
     * starting value.
     */
    private var mask = "0.0.0.0"

    /**
     * Index 0 is checked in initView, and the whole array is spread into requestEach, so both
     * places stay in step if entries are added.
     */
    val permissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * 初始化沉浸式状态栏
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Called after the base setup so that this screen's light status-bar text setting is the
        // one applied.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_phone_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_com_title))

        //监听充电状态
        ViewModelProviders.of(this).get(BatteryViewModel::class.java).run {
            // percent is written only by the change observer below; until a BatteryChangeEvent
            // arrives it is -1, so a connected charger shows 充电中 rather than 已充满.
            batteryConnectLiveData.observe(this@DXPhoneDetailActivity, object : Observer<BatteryConnectEvent> {
                override fun onChanged(event: BatteryConnectEvent) {
                    if (event.isConnected) {
                        if (percent == 100) {
                            //已充满
                            findViewById<TextView>(R.id.tv_charging_state).text = "已充满"
                        } else {
                            //充电中
                            findViewById<TextView>(R.id.tv_charging_state).text = "充电中"
                        }
                    } else {
                        //放电中
                        findViewById<TextView>(R.id.tv_charging_state).text = "放电中"
                    }
                }

            })
            //监听电量数据变化
            batteryChangeLiveData.observe(this@DXPhoneDetailActivity, object : Observer<BatteryChangeEvent> {
                @SuppressLint("SetTextI18n")
                override fun onChanged(event: BatteryChangeEvent) {
                    // Redraws only when the percent changes, so a new voltage or temperature at
                    // the same percent, such as 80% then 80%, is not shown.
                    if (percent != event.percent) {
                        percent = event.percent
                        //当前电压
                        findViewById<TextView>(R.id.tv_voltage).text = event.batteryVoltage
                        //温度
                        findViewById<TextView>(R.id.tv_temp).text = "${event.batteryTem}°C"
                        //电量百分比
                        findViewById<TextView>(R.id.tv_percent).text = "$percent%"
                        //电池技术
                        findViewById<TextView>(R.id.tv_technology).text = event.technology
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        //型号
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        //版本
        findViewById<TextView>(R.id.tv_system_version).text =
            "Android ${Build.VERSION.RELEASE}"
        //内存大小
        val avMemory = getAvailableInternalMemorySize() * 1.0f / 1024 / 1024 / 1024
        // avMemory is free bytes on the data partition divided by 1024 three times, so 5368709120
        // bytes becomes 5.0G; the "#.0" pattern drops a leading zero, so half a gigabyte prints as
        // .5G.
        findViewById<TextView>(R.id.tv_av_Memory).text =
            "${DecimalFormat("#.0").format(avMemory)}G"

        //使用内存大小
        val usedMemory =
            DecimalFormat("#.0").format((getTotalMemory() - getAvailMemory()) * 100f / getTotalMemory())
        // The percentage of RAM in use is (total − available) × 100 / total; a total of 4 GiB with
        // 1 GiB available gives 75.0%.
        findViewById<TextView>(R.id.tv_used_Memory).text =
            "$usedMemory%"
        //显示大小
        setScreenSize()
        //摄像头大小
        if (ContextCompat.checkSelfPermission(
                this,
                permissions[0]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is already granted, so the camera resolution is read at once.
            setCameraSize()
        } else {
            // This flag is set after a refusal in the dialog or a denied system request; once it
            // is set, the dialog is not offered again and the camera field shows "--".
            if (MmkvUtils.getBoolean("isCameraRequest")) {
                setCameraSize(isPermission = false)
            } else {
                DXCameraPermissionDialog(this).run {
                    onClickListen = (object : DXCameraPermissionDialog.OnClickListen {
                        override fun onClickAgree() {
                            // Only the agree path reaches the system permission prompt.
                            checkAndRequestPermission()
                        }

                        override fun onClickRefuse() {
                            // Stores the refusal so that later visits skip the dialog.
                            MmkvUtils.put("isCameraRequest", true)
                            this@DXPhoneDetailActivity.findViewById<TextView>(R.id.tv_camera_size).text = "--"
                        }

                    })
                    show()
                }
            }
        }
        /**
         * 网络状态
         */
        // Must run before the next two lines, because getNetworkState fills ip and mask as a side
        // effect.
        findViewById<TextView>(R.id.tv_network_state).text = getNetworkState(this)
        // ip may still be empty when the mobile path found no usable address or no network was
        // active.
        findViewById<TextView>(R.id.tv_network_ip).text = if (ip.isEmpty()) "0.0.0.0" else ip
        // mask can only become empty if the DHCP value converts to an empty string; the check
        // keeps the display consistent with the ip field.
        findViewById<TextView>(R.id.tv_network_mask).text = if (mask.isEmpty()) "0.0.0.0" else mask
        /**
         * CPU信息
         */
        //CPU架构
        findViewById<TextView>(R.id.tv_cpu).text = getCPUABI()
        //CPU数量
        findViewById<TextView>(R.id.tv_cpu_count).text = Runtime.getRuntime().availableProcessors().toString()
        //运行内存总大小
        findViewById<TextView>(R.id.tv_used_memory).text =
            DecimalFormat("#.00").format(getTotalMemory() * 1.0f / 1000000000) + "G"
        // Logs total RAM in bytes next to free storage in bytes. The RAM label above divides by
        // 10^9, so 4000000000 bytes shows as 4.00G, while the storage labels divide by 1024³.
        Log.e("123:", "${getTotalMemory()} == ${getAvailableInternalMemorySize()}")
        //可用内存 总共
        findViewById<TextView>(R.id.tv_av_tot_memory).text =
            "${DecimalFormat("#.0").format(avMemory)}G可用; ${DecimalFormat("#.0").format(getTotalInternalMemorySize() * 1.0f / 1024 / 1024 / 1024)}G总共"
    }

    /**
     * Reads the first output line of "getprop ro.product.cpu.abi" and maps it to one of four
     * names; any exception during exec or read leaves the default armeabi.
     */
    private fun getCPUABI(): String {

        var cpuName = "armeabi"
        try {
            val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val inputStream = process.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))
            val line = reader.readLine()
            reader.close()
            process.destroy()
            // Order matters: a value such as x86_64 contains "x86", so it is reported as x86 here.
            if (line.contains("x86")) {
                cpuName = "x86"
            } else if (line.contains("armeabi-v7a")) {
                cpuName = "armeabi-v7a"
            } else if (line.contains("arm64-v8a")) {
                cpuName = "arm64-v8a"
            } else {
                cpuName = "armeabi"
            }
        } catch (e: Exception) {
        }

        return cpuName
    }

    private fun getIpAddressMaskForInterfaces(): String {
        try {
            val enNetI = NetworkInterface
                    .getNetworkInterfaces()
            while (enNetI.hasMoreElements()) {
                val netI = enNetI
                        .nextElement()
                val display = netI.displayName
                if (netI.isUp || "eth0" == display) {

                    for (interfaceAddress in netI.interfaceAddresses) {
                        if (interfaceAddress.address is Inet4Address) {
                            return calcMaskByPrefixLength(interfaceAddress.networkPrefixLength.toInt())
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        return "0.0.0.0"
    }

    private fun calcMaskByPrefixLength(length: Int): String {
        // shl binds looser than minus, so this is -1 shifted left by (32 − length); a length of 24
        // shifts by 8 and gives 0xFFFFFF00.
        val mask = -0x1 shl 32 - length
        val partsNum = 4
        val bitsOfPart = 8
        val maskParts = IntArray(partsNum)
        for (i in 0 until partsNum) {
            // Shifts of 24, 16, 8 and 0 take the most significant byte first, so 0xFFFFFF00 yields
            // 255, 255, 255, 0 and the string 255.255.255.0.
            maskParts[i] = mask shr (partsNum - i - 1) * bitsOfPart and 0xFF
        }
        var maskString = maskParts[0].toString()
        for (i in 1 until partsNum) {
            maskString += "." + maskParts[i]
        }
        return maskString
    }

    /**
     * 获取网络状态，同时记录ip地址和子网掩码
     */
    private fun getNetworkState(context: Context): String {
        // Returned when there is no active network, when it is unavailable, or when the mobile
        // type is not in the table below.
        val netWorkState = "无网络"
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Wi-Fi is checked first; a connected or connecting Wi-Fi network returns "WiFi" before
        // the mobile checks run.
        manager?.activeNetworkInfo?.let {
            if (it.isAvailable) {
                //优先wifi
                var wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                wifiNetworkInfo?.let {
                    when (it.state) {
                        NetworkInfo.State.CONNECTED,
                        NetworkInfo.State.CONNECTING -> {
                            val wifiManager =
                                context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            val wifiInfo = wifiManager.connectionInfo
                            // The Wi-Fi address int keeps the first octet in its lowest byte,
                            // which is the order intToIp reads.
                            ip = intToIp(wifiInfo.ipAddress)

                            mask = intToIp(wifiManager.dhcpInfo.netmask)
                            return "WiFi"
                        }
                        else -> {
                        }
                    }

                }

                //得到移动网络信息
                val mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // The mobile path sets only ip; it does not compute a mask.
                if (mobileNetworkInfo?.isConnected == true)
                    ip = getLocalIpAddress()
                val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager?.let {
                    // Maps the telephony network type to a generation label; a type not listed
                    // returns the no-network text even though a connection is available.
                    return when (it.networkType) {
                        TelephonyManager.NETWORK_TYPE_GPRS /* 1*/,
                        TelephonyManager.NETWORK_TYPE_EDGE/*2*/,
                        TelephonyManager.NETWORK_TYPE_CDMA/*4*/,
                        TelephonyManager.NETWORK_TYPE_1xRTT/*7*/,
                        TelephonyManager.NETWORK_TYPE_IDEN/*11*/ -> "2G"
                        TelephonyManager.NETWORK_TYPE_UMTS/*3*/,
                        TelephonyManager.NETWORK_TYPE_EVDO_0/*5*/,
                        TelephonyManager.NETWORK_TYPE_EVDO_A/*6*/,
                        TelephonyManager.NETWORK_TYPE_HSDPA/*8*/,
                        TelephonyManager.NETWORK_TYPE_HSUPA/*9*/,
                        TelephonyManager.NETWORK_TYPE_HSPA/*10*/,
                        TelephonyManager.NETWORK_TYPE_EVDO_B/*12*/,
                        TelephonyManager.NETWORK_TYPE_EHRPD  /*14*/,
                        TelephonyManager.NETWORK_TYPE_HSPAP  /*15*/ -> "3G"
                        TelephonyManager.NETWORK_TYPE_LTE    /*13*/,
                        19 -> "4G"
                        TelephonyManager.NETWORK_TYPE_NR   /*20*/ -> "5G"
                        else -> {
                            netWorkState
                        }
                    }
                }
                // Reached only if the telephony manager is null after the cast.
                return netWorkState
            }
        }

        return netWorkState
    }

    /**
     * 获得本机ip地址
     */
    private fun getLocalIpAddress(): String {
        // Returns the first non-loopback IPv4 address across all interfaces in enumeration order,
        // or an empty string when none is found or a SocketException occurs.
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
        }

        return ""
    }

    /**
     * 将获取到的int转为真正的ip地址
     */
    private fun intToIp(ipInt: Int): String {
        val sb = StringBuilder()
        sb.append(ipInt and 0xFF).append(".")
        sb.append(ipInt shr 8 and 0xFF).append(".")
        sb.append(ipInt shr 16 and 0xFF).append(".")
        sb.append(ipInt shr 24 and 0xFF)
        return sb.toString()
    }

    /**
     * 设置前后摄像头
     */
    @SuppressLint("SetTextI18n")
    private fun setCameraSize(isPermission: Boolean = true) {
        // Without permission, no camera is opened.
        if (!isPermission) {
            findViewById<TextView>(R.id.tv_camera_size).text = "--"
        } else {
            var backSize = 0
            var frontSize = 0
            //获取摄像头数量
            for (i in 0 until Camera.getNumberOfCameras()) {
                val cameraInfo = Camera.CameraInfo()
                //获取摄像头信息
                Camera.getCameraInfo(i, cameraInfo)
                //判断摄像头朝向
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // If several cameras face the same way, the last one enumerated decides the
                    // value.
                    backSize = getCameraPixels(i)
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontSize = getCameraPixels(i)
                }
            }
            // Both a back and a front reading are needed; a device with only one of them shows
            // "--".
            if (backSize == 0 || frontSize == 0) {
                findViewById<TextView>(R.id.tv_camera_size).text = "--"
            } else {
                // getCameraPixels returns pixels divided by 10000, so dividing by 100 gives whole
                // megapixels: 4000×3000 gives 1200, shown as 12MP, and 1280×720 gives 92, shown as
                // 0MP.
                findViewById<TextView>(R.id.tv_camera_size).text = "${backSize / 100}MP+${frontSize / 100}MP"
            }
        }

    }

    /**
     * Opens the camera, takes the largest supported picture height and the largest width
     * separately, multiplies them and returns the product in units of 10^4 pixels; the two maxima
     * may come from different sizes.
     */
    fun getCameraPixels(cameraId: Int): Int {
        var mCamera = Camera.open(cameraId)
        var mParameters = mCamera.parameters
        mParameters["camera-id"] = 1
        var size = mParameters.getSupportedPictureSizes()
        var k = 0
        if (size != null) {
            val width = IntArray(size.size)
            val height = IntArray(size.size)
            for ((i, s) in size.withIndex()) {
                height[i] = s.height
                width[i] = s.width
            }
            k = getMaxNumber(height) * getMaxNumber(width)
            mCamera.release()
        }
        // When no picture sizes are reported, k stays 0, and setCameraSize then shows "--".
        return k / 10000
    }

    //取数组中最大值

    private fun getMaxNumber(array: IntArray): Int {
        // An empty array returns 0; otherwise the first element seeds the maximum, so arrays of
        // negative values are handled correctly.
        var max = 0
        for (i in 0 until array.size) {
            if (i == 0) {
                max = array[i]
            } else {
                if (array[i] > max) {
                    max = array[i]
                }
            }
        }
        return max
    }

    /**
     * 设置屏幕像素值  和  尺寸
     */
    private fun setScreenSize() {
        // Estimates the diagonal in inches from the pixels per axis divided by the dpi per axis:
        // 1080×2340 at 400 dpi gives 2.7 and 5.85 inches, a diagonal of about 6.44, shown as
        // 6.4IN.
        val dm = DisplayMetrics()
        val m = windowManager
        m.defaultDisplay.getMetrics(dm)

        val allSize = Point()
        // Display.getSize can leave out system decoration areas such as a navigation bar, so both
        // values may be below the panel's full resolution.
        m.defaultDisplay.getSize(allSize)

        val widthDpi = dm.xdpi
        val heightDpi = dm.ydpi

        val width = allSize.x
        val height = allSize.y

        val widthInch = (width / widthDpi).toDouble()
        val heightInch = (height / heightDpi).toDouble()
        val diagonalPixels = Math.sqrt(widthInch * widthInch + heightInch * heightInch)
        findViewById<TextView>(R.id.tv_size).text = "${DecimalFormat("#.0").format(diagonalPixels)}IN"

        // Height is printed first, so a portrait screen reads, for example, 2340*1080.
        findViewById<TextView>(R.id.tv_wh).text = "${height}*${width}"
    }

    private fun checkAndRequestPermission() {

        // requestEach emits one Permission per requested name. On a grant the camera is read; on a
        // denial the flag is stored, and the camera text is not changed here.
        RxPermissions(this).requestEach(*permissions)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    //请求成功
                    if (permission.granted) {
                        setCameraSize()
                    } else {
                        MmkvUtils.put("isCameraRequest", true)
                    }
                }
            })
    }

    /**
     * All data is loaded in initView; nothing is left to load here.
     */
    override fun initData() {

    }

    /**
     * 获取android当前可用内存大小
     */
    private fun getAvailMemory(): Long {
        //获取android当前可用内存大小
        val activityManager =
            this?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // availMem is in bytes, which matches the byte total from getTotalMemory in the usage
        // percentage.
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)
        //当前系统的可用内存
        return memoryInfo.availMem
    }

    /**
     * 系统总内存
     * @return long
     */
    private fun getTotalMemory(): Long {
        // The first line of /proc/meminfo, such as "MemTotal: 3876420 kB", splits on whitespace
        // into three parts; index 1 is in kB, so 3876420 becomes 3969454080 bytes. An IOException
        // leaves 0.
        var total = 0L;
        var memoryInfo = "/proc/meminfo"
        try {
            var read = FileReader(memoryInfo)
            val bufferedReader = BufferedReader(read, 8192)
            //meminfo第一行是 系统总内存
            var firstLine = bufferedReader.readLine()
            var fl = Regex("\\s+").split(firstLine, 0)
            if (fl.size > 1) {
                total = fl.get(1).toLong() * 1024L
            }
            bufferedReader.close()
        } catch (e: IOException) {

        }
        return total
    }

    /**
     * 内置sd卡 可用
     */
    fun getAvailableInternalMemorySize(): Long {
        // Both factors are converted to Long before multiplying; 4096-byte blocks × 1,000,000
        // blocks is 4,096,000,000, which is past the Int range.
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        return availableBlocks * blockSize
    }

    /**
     * 内置sd卡总和
     */
    fun getTotalInternalMemorySize(): Long {
        // Uses the same block size as the available-space figure, so the two values are directly
        // comparable.
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        return totalBlocks * blockSize
    }
}
