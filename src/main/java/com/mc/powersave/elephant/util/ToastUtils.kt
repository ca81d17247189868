package com.mc.powersave.elephant.util

import android.widget.Toast
import com.mc.powersave.elephant.app.DXMyApplication

object ToastUtils {

    @JvmStatic
    fun showShortToast(msg: String?) {
        Toast.makeText(DXMyApplication.CONTEXT, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(msg: String?) {
        Toast.makeText(DXMyApplication.CONTEXT, msg, Toast.LENGTH_LONG).show()
    }
}
