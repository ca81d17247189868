@file:JvmName("abstract__2")

package com.chad.library.adapter.base.case_

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.getItemView(layoutResId: Int): View {

    // attachToRoot is false: the parent only supplies layout params, and the caller adds the view
    // itself.
    return LayoutInflater.from(this.context).inflate(layoutResId, this, false)
}
