/*
 * Bottom-anchored dialog with close, edit and delete icons, built directly on Dialog rather than
 * DXBaseDialog. onCreate inflates the layout, allows cancelling by back or outside touch, requests
 * bottom gravity, full width and content height on the window attributes, and then binds the
 * icons. The edit and delete icons each notify listener before dismissing.
 */
package com.mc.powersave.elephant.diary

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.mc.powersave.elephant.R

class EditDiaryDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {

    var listener: OnEditListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_diary)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val win = window!!
        val lp: WindowManager.LayoutParams = win.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        bindListeners()
    }

    private fun bindListeners() {
        val ivClose: ImageView = findViewById(R.id.iv_close)
        ivClose.setOnClickListener { dismiss() }
        val ivEdit: ImageView = findViewById(R.id.iv_edit)
        ivEdit.setOnClickListener {
            // The callback runs before dismiss, so whatever listener opens appears while this
            // dialog is still up; with listener null the icon only closes the dialog.
            listener?.onEdit()
            dismiss()
        }
        val ivDel: ImageView = findViewById(R.id.iv_delete)
        ivDel.setOnClickListener {
            listener?.onDelete()
            dismiss()
        }
    }

    interface OnEditListener {
        fun onEdit()
        fun onDelete()
    }
}
