/*
 * Lists DXPhoneCpuScanBean scan steps in item_phone_cpu rows. Each row shows the step's content
 * next to either a progress view, while isComplate is false, or a completion icon once it is true.
 */
package com.mc.powersave.elephant.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class DXPhohoCpuAdapter constructor(val mcontext: Context) :
    BaseQuickAdapter<DXPhoneCpuScanBean, BaseViewHolder>(R.layout.item_phone_cpu) {
    override fun convert(holder: BaseViewHolder, item: DXPhoneCpuScanBean) {
        holder.setText(R.id.tv_name,item.content)
        // Both branches set both views because rows are recycled. Setting only one would leave the
        // other with the previous item's visibility.
        if (!item.isComplate){
            holder.setVisible(R.id.progress,true)
            holder.setGone(R.id.iv_complate,true)
        } else {
            holder.setGone(R.id.progress,true)
            holder.setVisible(R.id.iv_complate,true)
        }
    }

}
