/*
 * Lets the user pick one of twelve weather icons from a four-column grid and returns the matching
 * WeatherItem through listener. init sets the title on the shared layout, wires the close icon and
 * fills DiaryWeatherAdapter from weatherList. A click reports weatherList[position] before
 * dismissing. The width value and the lack of enter and exit animators are supplied to
 * DXBaseDialog through the overrides.
 */
package com.mc.powersave.elephant.diary

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.dlog.DXBaseDialog

class AddWeatherDialog(private val activity: Activity) : DXBaseDialog(activity) {

    /**
     * Index order is the contract with the click handler; for example, position 3 yields the
     * fourth entry here.
     */
    private val weatherList = arrayListOf(
        WeatherItem(R.mipmap.icon_weather_1, "晴天"),
        WeatherItem(R.mipmap.icon_weather_2, "多云"),
        WeatherItem(R.mipmap.icon_weather_3, "阴天"),
        WeatherItem(R.mipmap.icon_weather_4, "小雨"),
        WeatherItem(R.mipmap.icon_weather_5, "中雨"),
        WeatherItem(R.mipmap.icon_weather_6, "大雨"),
        WeatherItem(R.mipmap.icon_weather_7, "闪电"),
        WeatherItem(R.mipmap.icon_weather_8, "大风"),
        WeatherItem(R.mipmap.icon_weather_9, "雪"),
        WeatherItem(R.mipmap.icon_weather_10, "雾"),
        WeatherItem(R.mipmap.icon_weather_11, "沙尘暴"),
        WeatherItem(R.mipmap.icon_weather_12, "未知")
    )
    private var weatherAdapter: DiaryWeatherAdapter? = null

    var listener: OnWeatherSelectListener? = null

    override fun init() {
        val tvTitle: TextView = findViewById(R.id.tv_weather)
        // The title is set explicitly because AddFeelDialog shows the same layout with a different
        // title.
        tvTitle.setText("添加天气")
        val ivClose: ImageView = findViewById(R.id.iv_close)
        ivClose.setOnClickListener { dismiss() }

        val rcv: RecyclerView = findViewById(R.id.rcv_weather)
        rcv.layoutManager = GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
        weatherAdapter = DiaryWeatherAdapter()
        rcv.adapter = weatherAdapter
        // The cast only satisfies the adapter's Any type; the click handler still reads typed
        // items from weatherList.
        weatherAdapter?.setNewInstance(weatherList as MutableList<Any>)
        weatherAdapter?.setOnItemClickListener { _, _, position ->
            listener?.onWeatherSelected(weatherList[position])
            // The dialog closes after notifying, and with no listener attached a click only
            // dismisses it.
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_add_weather
    }

    /**
     * This is the same 0.8 value used by the other dialogs in this package.
     */
    override fun setWidthScale(): Float = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnWeatherSelectListener {
        fun onWeatherSelected(item: WeatherItem)
    }
}
