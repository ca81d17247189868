/*
 * Shows six background images in a grid dialog and reports the one the user taps. init wires the
 * close icon and loads bgList into a three-column DiaryBGAdapter. On an item click it passes
 * bgList[position] to listener and then dismisses. The layout, width value and animators come from
 * the overrides supplied to DXBaseDialog.
 */
package com.mc.powersave.elephant.diary

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.dlog.DXBaseDialog

class AddBgDialog(private val activity: Activity) : DXBaseDialog(activity) {

    /**
     * Clicks are resolved by position against this list, so its order must match the adapter rows.
     */
    private val bgList = arrayListOf(
        BgItem(R.mipmap.icon_bg_1),
        BgItem(R.mipmap.icon_bg_2),
        BgItem(R.mipmap.icon_bg_3),
        BgItem(R.mipmap.icon_bg_4),
        BgItem(R.mipmap.icon_bg_5),
        BgItem(R.mipmap.icon_bg_6)
    )
    private var bgAdapter: DiaryBGAdapter? = null

    var listener: OnBgSelectListener? = null

    override fun init() {
        val ivClose: ImageView = findViewById(R.id.iv_close)
        ivClose.setOnClickListener { dismiss() }

        val rcv: RecyclerView = findViewById(R.id.rcv_image)
        rcv.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        bgAdapter = DiaryBGAdapter()
        rcv.adapter = bgAdapter
        // The unchecked cast only lets the typed list go to an adapter of Any; the elements
        // themselves are not converted.
        bgAdapter?.setNewInstance(bgList as MutableList<Any>)
        bgAdapter?.setOnItemClickListener { _, _, position ->
            listener?.onBgSelected(bgList[position])
            // If no listener is set, a tap only closes the dialog.
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_add_bg
    }

    override fun setWidthScale(): Float = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnBgSelectListener {
        fun onBgSelected(item: BgItem)
    }
}
