package com.mc.powersave.elephant.diary.calcore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.mc.powersave.elephant.diary.calcore.bean.CalendarStyle
import com.mc.powersave.elephant.diary.calcore.calendar.CalendarUtil
import com.mc.powersave.elephant.diary.calcore.listener.OnDateSelectListener
import com.mc.powersave.elephant.diary.calcore.listener.OnDayClickListener

/**
 * 类描述：按月翻页的日历，每页一个MonthView。
 * Page 0 is 1900.1, the base MonthView.updateMarker counts from; the last page is 2100.12.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    /**
     * Shared by every page. selectedDate holds the selected [year, month, day], which MonthView
     * preselects; disableDate is the first day of the range.
     */
    private val attrsBean = CalendarStyle()
    private var initPosition = 0
    private var chooseListener: OnDayClickListener? = null
    private var pagerChangeListener: OnDateSelectListener? = null

    init {
        attrsBean.disableDate = intArrayOf(START_YEAR, START_MONTH, 1)
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerChangeListener?.onSelected(position, positionToDate(position))
            }
        })
    }

    /**
     * 初始月份，如 "2024.3"
     */
    fun setMonth(month: String): CalendarView {
        val date = CalendarUtil.parseDate(month)
        initPosition = CalendarUtil.getMonthDiff(date[0], date[1], START_YEAR, START_MONTH)
        return this
    }

    /**
     * 选中日期，如 "2024.3.8"
     */
    fun setSelected(day: String): CalendarView {
        attrsBean.selectedDate = CalendarUtil.parseDate(day)
        return this
    }

    fun show() {
        adapter = MonthAdapter()
        setCurrentItem(initPosition, false)
    }

    /**
     * ViewPager clamps the item, so paging past either end does nothing.
     */
    fun prevMonth() {
        currentItem -= 1
    }

    fun nextMonth() {
        currentItem += 1
    }

    fun moveToPrevMonth() = prevMonth()

    fun moveToNextMonth() = nextMonth()

    /**
     * 刷新选中日期的日记标记
     */
    fun update() {
        val selected = attrsBean.selectedDate ?: return
        val position = CalendarUtil.getMonthDiff(selected[0], selected[1], START_YEAR, START_MONTH)
        // Only a page that is still attached holds the selected cell; a page built later reads the
        // store itself.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is MonthView && child.tag == position) {
                child.updateMarker(position, selected[2], true)
            }
        }
    }

    fun setOnSingleChooseListener(listener: OnDayClickListener?) {
        chooseListener = listener
    }

    fun getSingleChooseListener(): OnDayClickListener? = chooseListener

    fun setOnPagerChangeListener(listener: OnDateSelectListener?) {
        pagerChangeListener = listener
    }

    /**
     * Called by MonthView on a click in the shown month: that day becomes the selected date.
     */
    fun setLastClickDay(day: Int) {
        val date = positionToDate(currentItem)
        attrsBean.selectedDate = intArrayOf(date[0], date[1], day)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        // wrap_content or a scrolling parent: six rows of square days.
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            var height = MeasureSpec.getSize(widthMeasureSpec) / 7 * 6
            if (mode == MeasureSpec.AT_MOST) height = minOf(height, MeasureSpec.getSize(heightMeasureSpec))
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /** [year, month] of a page */
    private fun positionToDate(position: Int): IntArray =
        CalendarUtil.addMonths(position, START_YEAR, START_MONTH)

    private inner class MonthAdapter : PagerAdapter() {
        override fun getCount(): Int =
            CalendarUtil.getMonthDiff(END_YEAR, END_MONTH, START_YEAR, START_MONTH) + 1

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val date = positionToDate(position)
            val monthView = MonthView(context)
            monthView.tag = position
            monthView.setAttrsBean(attrsBean)
            monthView.populateDays(CalendarUtil.getMonthDays(date[0], date[1], attrsBean.dayTexts), date[1])
            container.addView(monthView)
            return monthView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        const val START_YEAR = 1900
        const val START_MONTH = 1
        private const val END_YEAR = 2100
        private const val END_MONTH = 12
    }
}
