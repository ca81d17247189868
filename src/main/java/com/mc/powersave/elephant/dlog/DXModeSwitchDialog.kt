/*
 * Shows a confirmation for switching to one of three power modes and fills the title and the image
 * row from the mode code given at construction. The code is fixed for each instance, is applied in
 * init(), and is handed back unchanged to the listener when the user confirms; the close icon
 * dismisses without notifying.
 */
package com.mc.powersave.elephant.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick

/**
 * mType picks the layout state in init() and is echoed in the callback; values other than 2, 3 or
 * 4 leave the layout's own title and images.
 */
class DXModeSwitchDialog(private val mContext: Context, private val mType: Int) : DXBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_mode_switch
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClick {
            dismiss()
        }
        // Example: with mType 3, a tap here calls onClickAgree(3) and then dismisses.
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree(mType)
            dismiss()
        }
        when (mType) {
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "智能省电模式"
                // setImageLevel sets the drawable level of image_1, which picks an entry when that
                // drawable is a level list; modes 2 and 3 use level 4, mode 4 uses level 0.
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                // Of image_2 to image_6, only mode 2 selects one, image_2; modes 3 and 4 clear all
                // five.
                findViewById<ImageView>(R.id.image_2).isSelected = true
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "超长待机模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "睡眠模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(0)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface OnClickListen {
        fun onClickAgree(mode: Int)
    }
}
