/*
 * Shows a full-width dialog with no enter or exit animation and a single text field. init sets the
 * field up for either a caller name (type 0, up to 8 characters of text) or a caller number (type
 * 1, up to 11 digits). A watcher strips any space typed or pasted into the field. The confirm
 * button checks that the field is not empty, hands the text to the listener registered through
 * setSureListener and closes the dialog; cancel only closes it.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.setOnClick
import com.mc.powersave.elephant.dlog.DXBaseDialog
import com.mc.powersave.elephant.util.StringUtils
import com.mc.powersave.elephant.util.ToastUtils

import kotlinx.android.synthetic.main.dialog_phone_infro.*

/**
 * 来电设置
 */
class PhoneInfroDialog(private val activity: Activity, private val type: Int = 0) :
    DXBaseDialog(activity) {

    override fun getContentViewId() = R.layout.dialog_phone_infro

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale() = 1f

    override fun init() {
        // Any type other than 0 or 1 leaves the label, hint, length limit and input type as the
        // layout defines them.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_input).text = "来电人"
                et_name.hint = "请输入来电人"
                // Assigning filters replaces any filters declared in the layout with this single
                // length limit.
                et_name.filters = arrayOf(InputFilter.LengthFilter(8))
                et_name.inputType = InputType.TYPE_CLASS_TEXT
            }

            1 -> {
                findViewById<TextView>(R.id.tv_input).text = "来电号码"
                et_name.hint = "请输入来电号码"
                et_name.filters = arrayOf(InputFilter.LengthFilter(11))
                et_name.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
        findViewById<EditText>(R.id.et_name)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Example: typing a space after "ab" gives "ab ", which is split and rejoined as
                // "ab" and written back with the cursor at start, 2. setText runs this watcher
                // again, but the rewritten text has no spaces, so it stops there.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().contains(" ")) {
                        var strings = s?.toString()?.split(" ")
                        var buffer = StringBuffer()
                        strings!!.forEach {
                            buffer.append(it)
                        }
                        findViewById<EditText>(R.id.et_name)?.setText(buffer.toString())
                        findViewById<EditText>(R.id.et_name)?.setSelection(start)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            // For a type other than 0 or 1 an empty entry is not blocked and reaches the listener
            // as an empty string.
            if (StringUtils.isEmpty(et_name.text.toString())) {
                if (type == 0) {
                    ToastUtils.showShortToast("请输入来电人!")
                    return@setOnClick
                } else if (type == 1) {
                    ToastUtils.showShortToast("请输入来电号码!")
                    return@setOnClick
                }
            }
            // With no listener set the text goes nowhere, but the dialog still closes.
            mLinstener?.onSure(et_name.text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
    }

    private var mLinstener: Linstener? = null

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    interface Linstener {
        fun onSure(modify: String?)
    }

    class SpaceFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (source == " ") {
                return ""
            }
            return null
        }

    }
}
