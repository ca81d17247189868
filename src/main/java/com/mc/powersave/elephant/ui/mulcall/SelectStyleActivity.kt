/*
 * Lets the user pick one of four call styles in a two-column grid and returns the choice to the
 * caller. The incoming "style" extra marks the current choice, and a tap moves the single check
 * mark. Save sends the checked item's style back with result code 103.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper

import kotlinx.android.synthetic.main.activity_select_style.*

class SelectStyleActivity : DXBaseActivity() {
    override fun setLayoutId() = R.layout.activity_select_style

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_style_top))
        StatusBarHelper.setTransparent(this)

        var selectStyle = intent.getIntExtra("style", 0)

        itemList = arrayListOf(
            StyleItem(1, R.mipmap.icon_style_1, selectStyle == 1),
            StyleItem(2, R.mipmap.icon_style_2, selectStyle == 2),
            StyleItem(3, R.mipmap.icon_style_3, selectStyle == 3),
            StyleItem(4, R.mipmap.icon_style_4, selectStyle == 4)
        )
        // start from the style that is already checked
        if (selectStyle in 1..4) {
            // Example: style 3 gives position 2. With no valid incoming style the position stays
            // 0, so saving without a tap returns style 1.
            mPosition = selectStyle - 1
        }
        var gridLayoutManager: GridLayoutManager = object : GridLayoutManager(this@SelectStyleActivity, 2, RecyclerView.VERTICAL, false) {
            // Vertical scrolling is turned off for the grid.
            override fun canScrollVertically(): Boolean = false
        }
        rcv_style.layoutManager = gridLayoutManager
        styleItemAdapter = WQStyleItemAdapter()
        rcv_style.adapter = styleItemAdapter
        styleItemAdapter?.setNewInstance(itemList)
        styleItemAdapter?.setOnItemClickListener { adapter, view, position ->
            mPosition = position
            itemList.forEach {
                it.isCheck = false
            }
            // Every item was just cleared, so this always sets the tapped item to checked, leaving
            // exactly one mark.
            itemList[position].isCheck = !itemList[position].isCheck
            styleItemAdapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            var intent = Intent()
            // The returned style is read from mPosition, which holds the last tapped position or
            // the starting style, not from the check flags.
            intent.putExtra("selectStyle", itemList[mPosition].style)
            setResult(103, intent)
            finish()
        }
    }

    private lateinit var itemList: ArrayList<StyleItem>
    private var styleItemAdapter: WQStyleItemAdapter? = null
    private var mPosition: Int = 0

    override fun initData() {
    }
}
