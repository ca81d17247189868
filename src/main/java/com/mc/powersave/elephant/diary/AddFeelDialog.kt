/*
 * Offers twelve labelled mood icons in a four-column grid and hands the chosen FeelItem to
 * listener. It reuses the weather dialog's layout, so init looks up the weather view ids and
 * replaces the title text. An item click passes on the entry at the clicked position and then
 * closes the dialog.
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

class AddFeelDialog(private val activity: Activity) : DXBaseDialog(activity) {

    /**
     * Positions 0 to 11 map straight to these entries, so reordering or resizing this list changes
     * which item a click returns.
     */
    private val feelList = arrayListOf(
        FeelItem(R.mipmap.icon_feel_1, "开心"),
        FeelItem(R.mipmap.icon_feel_2, "调皮"),
        FeelItem(R.mipmap.icon_feel_3, "得意"),
        FeelItem(R.mipmap.icon_feel_4, "幸福"),
        FeelItem(R.mipmap.icon_feel_5, "恐惧"),
        FeelItem(R.mipmap.icon_feel_6, "伤心"),
        FeelItem(R.mipmap.icon_feel_7, "焦虑"),
        FeelItem(R.mipmap.icon_feel_8, "生气"),
        FeelItem(R.mipmap.icon_feel_9, "思考"),
        FeelItem(R.mipmap.icon_feel_10, "失望"),
        FeelItem(R.mipmap.icon_feel_11, "恶心"),
        FeelItem(R.mipmap.icon_feel_12, "平静")
    )
    private var feelAdapter: DiaryFeelAdapter? = null

    var listener: OnFeelSelectListener? = null

    override fun init() {
        // The view id comes from the shared layout; the title text set here is what tells this
        // dialog apart from the weather picker.
        val tvTitle: TextView = findViewById(R.id.tv_weather)
        tvTitle.setText("添加心情")

        val ivClose: ImageView = findViewById(R.id.iv_close)
        ivClose.setOnClickListener { dismiss() }

        val rcv: RecyclerView = findViewById(R.id.rcv_weather)
        rcv.layoutManager = GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
        feelAdapter = DiaryFeelAdapter()
        rcv.adapter = feelAdapter
        // The unchecked cast only satisfies the adapter's Any type and does not change the
        // FeelItem elements.
        feelAdapter?.setNewInstance(feelList as MutableList<Any>)
        feelAdapter?.setOnItemClickListener { _, _, position ->
            listener?.onFeelSelected(feelList[position])
            // Dismissal follows the callback, so listener runs while the dialog is still showing;
            // a null listener means the tap just closes it.
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        // This layout is shared with AddWeatherDialog, so every id looked up in init must exist in
        // it.
        return R.layout.dialog_add_weather
    }

    override fun setWidthScale(): Float = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnFeelSelectListener {
        fun onFeelSelected(item: FeelItem)
    }
}
