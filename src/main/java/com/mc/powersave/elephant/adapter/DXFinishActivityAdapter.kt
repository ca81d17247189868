/*
 * Builds suggestion cards for a finish screen. Type 1 rows use their layout without any binding
 * here. Type 2 rows are filled according to itemId 2, 3 or 11, each with its own random figure,
 * icon, title, accent color and button text. Taps on tv_btn are registered as child clicks for the
 * host to handle.
 */
package com.mc.powersave.elephant.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.model.FinishBean
import com.mc.powersave.elephant.util.SpanUtils
import java.util.Random
import org.jetbrains.anko.backgroundDrawable

class DXFinishActivityAdapter(list: MutableList<FinishBean>?) :
    BaseMultiItemQuickAdapter<FinishBean, BaseViewHolder>(list) {

    /**
     * Each FinishBean's item type selects one of these two layouts. Registering tv_btn sends its
     * taps to the adapter's child-click listener rather than the row's click listener.
     */
    init {
        addItemType(1, R.layout.sj_item_finish_a)
        addItemType(2, R.layout.sj_item_finish_content)
        addChildClickViewIds(R.id.tv_btn)
    }

    override fun convert(holder: BaseViewHolder, item: FinishBean) {
        bindItem(holder, item)
    }


    protected fun bindItem(holder: BaseViewHolder, item: FinishBean) {

        // Only type 2 rows are bound. Type 1 rows keep their inflated layout unchanged.
        if (holder.itemViewType == 2) {


            // For an itemId other than 2, 3 or 11, nothing is set, so a recycled holder still
            // shows the texts, icon and colors of the card it last bound.
            when (item.itemId) {
                2 -> {

                    // The figure is 200 to 399: nextInt(200) gives 0 to 199, and 200 is added. It
                    // is drawn again on every bind, so scrolling a card back into view can change
                    // it.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_conten_sp1))
                        .append("内存被占用")
                        .append((Random().nextInt(200) + 200).toString() + "MB")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .setBold()
                        .append("，拖慢手机")
                        .create()

                    holder.setImageResource(R.id.tv_icon, R.mipmap.yx_finish_sjjs)
                    holder.setText(R.id.iv_title, "手机加速")

                    holder.setTextColor(R.id.iv_title, Color.parseColor("#FEBE35"))
                    val view1 = holder.getView<TextView>(R.id.tv_btn)

                    // The existing background is tinted to the title's color, which keeps its
                    // shape. If the view has no background, the tint is skipped.
                    val d = view1.getBackground()
                    if (d != null) {
                        DrawableCompat.setTint(d, Color.parseColor("#FEBE35"))
                        view1.backgroundDrawable = d
                    }
                    view1.setText("立即加速")
                }

                3 -> {

                    // The app count is 2 to 6: nextInt(5) gives 0 to 4, plus 2.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_conten_sp1))
                        .append((Random().nextInt(5) + 2).toString() + "个")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .append("应用正在耗电")
                        .create()

                    holder.setImageResource(R.id.tv_icon, R.mipmap.yx_finish_cjsd)
                    holder.setText(R.id.iv_title, "一键省电")

                    holder.setTextColor(R.id.iv_title, Color.parseColor("#11D5E2"))
                    val view1 = holder.getView<TextView>(R.id.tv_btn)

                    val d = view1.getBackground()
                    if (d != null) {
                        DrawableCompat.setTint(d, Color.parseColor("#11D5E2"))
                        view1.backgroundDrawable = d
                    }
                    view1.setText("立即处理")
                }

                11 -> {

                    // The temperature is 20 to 39: nextInt(20) gives 0 to 19, plus 20.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_conten_sp1))
                        .append("警告！手机温度")
                        .append((Random().nextInt(20) + 20).toString() + "°C")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .setBold()
                        .append("，请尽快降温")
                        .create()


                    holder.setImageResource(R.id.tv_icon, R.mipmap.hh_finish_sjjw)
                    holder.setText(R.id.iv_title, "电池降温")

                    holder.setTextColor(R.id.iv_title, Color.parseColor("#1096FA"))

                    val view1 = holder.getView<TextView>(R.id.tv_btn)

                    val d = view1.getBackground()
                    if (d != null) {
                        DrawableCompat.setTint(d, Color.parseColor("#1096FA"))
                        view1.backgroundDrawable = d
                    }
                    view1.setText("立即降温")
                }

                else -> {

                }
            }
        }
    }

}
