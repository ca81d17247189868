/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list. It inflates one layout
 * and hands the base class the child view for each state (loading, end, failure and complete),
 * which the base class then shows or hides.
 */
package com.mc.powersave.elephant.view.roundview

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R

class QuickLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View =
        parent.getItemView(R.layout.sj_brvah_quick_view_loa_more)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loaing_view)
    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loa_end_view)
    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loa_fail_view)
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.loa_more_loa_complete_view)
}
