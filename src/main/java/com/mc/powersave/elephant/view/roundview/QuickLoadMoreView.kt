package com.mc.powersave.elephant.view.roundview

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.break_.abstract__2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

/**
 * This supplies the footer layout and returns one child view from it for each load-more state.
 */
class QuickLoadMoreView : abstract__2() {
    override fun abstract__7(parent: ViewGroup): View =
        com.chad.library.adapter.base.case_.abstract__2.abstract__5(parent, R.layout.sj_brvah_quick_view_loa_more)

    override fun abstract__8(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loaing_view)
    override fun boolean__4(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loa_end_view)
    override fun break__4(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loa_fail_view)
    override fun assert__4(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loa_complete_view)
}
