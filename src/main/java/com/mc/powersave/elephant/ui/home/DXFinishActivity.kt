/*
 * Shows the result of a finished task, chosen by the from_statu extra, and below it a list of
 * other tasks the user can start next. Status 2, 3 and 11 set the title and texts, and 2 and 11
 * also replace aCode and gCode. Any other value, including the default 1, leaves the layout's own
 * texts in place. The recommendation ids are read from the comma-separated finishitemIds
 * preference and rebuilt when fewer than four are stored. They are then shown as FinishBean rows
 * and written back. Tapping a row's button opens the matching task screen and closes this one.
 */
package com.mc.powersave.elephant.ui.home

import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.adapter.DXFinishActivityAdapter
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.model.FinishBean
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.SpUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import kotlinx.android.synthetic.main.sj_activity_activity_finish.*
import org.jetbrains.anko.startActivity

class DXFinishActivity : DXBaseActivity(){
    var aPositionEnum: String? = null
    /**
     * Read from the count preference in initView; nothing else in this class changes it.
     */
    var count = 0
    var aCode = "YOUR_A_CODE_ID_DEFAULT"
    var gCode = "YOUR_G_CODE_ID_DEFAULT"

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_activity_finish
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, rl_com_title)
        val sp = SpUtils.getDefault()
        count = sp.getInt("count", 0)
        // A missing extra defaults to 1, which none of the when branches below handles.
        val fromStatus = intent.getIntExtra("from_statu", 1)
        when (fromStatus) {
            2 -> {
                tv_common_title.text = "手机加速"
                tv_finish_context.text = "加速完成"
                tv_style_ok.text = "已为您成功加速20%"
                aCode = "YOUR_A_CODE_ID_SPEED"
                gCode = "YOUR_G_CODE_ID_SPEED"
            }
            3 -> {
                tv_common_title.text = "一键省电"
                tv_finish_context.text = "优化完成"
                tv_style_ok.text =
                    Html.fromHtml("续航时间已延长<font color='#FFDD56'>30</font>分钟")
            }
            11 -> {
                tv_common_title.text = "电池降温"
                tv_finish_context.text = "降温完成"
                tv_style_ok.text = "当前电池温度${AppConfig.getInstance().tempLimit}°C"
                aCode = "YOUR_A_CODE_ID_COOLING"
                gCode = "YOUR_G_CODE_ID_COOLING"
            }
        }
        recycle_view.layoutManager =
            LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        finishActivityAdapter = DXFinishActivityAdapter(arrayListOf())
        recycle_view.adapter = finishActivityAdapter

        // The !! depends on the assignment just above; the field itself is declared near the end
        // of the class.
        finishActivityAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val finishBean = adapter.data[position] as FinishBean
                when (view.id) {
                    R.id.tv_btn -> {
                        if (isFinishing) return
                        // Ids match the from_statu codes: 2 speed-up, 3 battery optimisation, 11
                        // cooling. Other ids do nothing.
                        when (finishBean.itemId) {
                            2 -> {
                                startActivity<DXPhoneSpeedActivity>()
                                finish()
                            }
                            3 -> {
                                startActivity<DXBatteryOptActivity>()
                                finish()
                            }
                            11 -> {
                                startActivity<DXPhoneHCoolingActivity>()
                                finish()
                            }
                        }
                    }
                }
            }
        })
        iv_com_back.setOnClickListener {
            finish()
        }
        var itemIds = ""
        val finishItem = sp.getString("finishitemIds", "")
        val split =
            if (finishItem.isNullOrEmpty()) mutableListOf<String>() else finishItem.split(",") as MutableList<String>
        val data = arrayListOf<FinishBean>()
        // With fewer than four stored ids, the list is rebuilt from 2, 3 and 11 minus the current
        // status. Arriving with status 2 therefore shows and saves 3,11, while status 1 keeps all
        // three.
        if (split.size < 4) {
            var itemRec = mutableListOf("2", "3", "11")

            if (itemRec.contains("${fromStatus}")) itemRec.remove("${fromStatus}")

            for (ids in itemRec) {
                val finishBean = FinishBean(2)
                finishBean.itemId = ids.toInt()
                data.add(finishBean)
            }
            finishActivityAdapter?.addData(data)
            // Joins the ids with commas, the same format the split above reads back.
            for (ids in itemRec) {
                itemIds = if (itemIds.isEmpty()) {
                    itemIds + ids
                } else {
                    "$itemIds,$ids"
                }
            }
        } else {
            // Each stored id goes through toInt, so a non-numeric entry in the preference throws
            // here.
            for (ids in split) {
                val finishBean = FinishBean(2)
                finishBean.itemId = ids.toInt()
                data.add(finishBean)
            }
            finishActivityAdapter?.addData(data)

            for (ids in split) {
                itemIds = if (itemIds.isEmpty()) {
                    itemIds + ids
                } else {
                    "$itemIds,$ids"
                }
            }
        }
        // Saves the ids shown now so the next visit can read them back.
        sp.putString("finishitemIds", itemIds)
    }

    /**
     * Back closes the screen here rather than passing the key on.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else super.dispatchKeyEvent(event)
    }

    var finishActivityAdapter: DXFinishActivityAdapter? = null
    override fun initData() {
    }
}
