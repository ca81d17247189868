/*
 * Builds the home-screen prompt dialog for one of three cleanup actions, chosen by the index given
 * at construction. The init block stores index in type, and init then branches on it. For each
 * known variant, init loads an animated image into tv_submit_te with Glide, sets the title and
 * content texts, and makes that image the action button. Variant 1 requests storage write
 * permission through RxPermissions before it opens the deep-clear screen. Variants 2 and 3 open
 * the battery-optimisation screen directly. For variant 1 the context must be an
 * AppCompatActivity, because a click casts it to one.
 */
package com.mc.powersave.elephant.dlog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.home.DXBatteryOptActivity
import com.mc.powersave.elephant.ui.home.DXDeepClearActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * index picks the variant: 1 memory cleanup, 2 speed-up, 3 power saving. Any other value wires only
 * the close icon and keeps the layout's own texts and image.
 */
class DXDHomeDialog(context: Context, index: Int) : DXBaseDialog(context) {

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * Declared nullable but always set from the non-null index in init, so the null checks below
     * never fail.
     */
    var type: Int? = -1
    var hcontext: Context? = null
    private val contentViewId: Int = R.layout.sj_dialog_home2

    init {
        hcontext = context
        type = index
    }
    /**
     * Holds the last intent built by a variant 2 or 3 click, and each click replaces it.
     */
    var intent: Intent? = null
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_push_cancle).setOnClickListener {
            dismiss()
        }
        if (type!=null&&type==1){
            Glide.with(hcontext!!)
                .load(R.mipmap.yx_iv_gif_js)
                .into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).setText("一键清理")
            findViewById<TextView>(R.id.tv_content).setText("内存空间严重不足")
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                // The permission request completes after the user answers the system prompt, but
                // dismiss() below runs right after subscribing. So the dialog has already closed
                // when the callback either starts DXDeepClearActivity or shows a long toast.
                // requestEach emits one Permission per requested name, which here is exactly one.
                RxPermissions(hcontext as AppCompatActivity)
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted: Permission? ->
                        if (granted!!.granted) {
                            (hcontext as AppCompatActivity).startActivity(
                                Intent(
                                    hcontext,
                                    DXDeepClearActivity::class.java
                                )
                            )
                        } else {
                            Toast.makeText(hcontext, "您还未授予存储权限，该功能无法使用", Toast.LENGTH_LONG).show()
                        }
                    }
                dismiss()
            }
        }else if (type!=null&&type==2){
            Glide.with(hcontext!!)
                .load(R.mipmap.yx_iv_gif_sd)
                .into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).setText("一键加速")
            findViewById<TextView>(R.id.tv_content).setText("手机卡顿")
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                // Variants 2 and 3 start the activity from hcontext itself, with no cast, so any
                // non-null Context compiles here.
                intent = Intent(hcontext, DXBatteryOptActivity::class.java)
                hcontext!!.startActivity(intent)
                dismiss()
            }
        }else if (type!=null&&type==3){
            // Variant 3 differs from variant 2 only in its image and texts, and both open
            // DXBatteryOptActivity.
            Glide.with(hcontext!!)
                .load(R.mipmap.yx_iv_gif_zq)
                .into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).setText("一键省电")
            findViewById<TextView>(R.id.tv_content).setText("手机耗电应用过多")
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                intent = Intent(hcontext, DXBatteryOptActivity::class.java)
                hcontext!!.startActivity(intent)
                dismiss()
            }
        }
    }
}
