/*
 * Builds one month's grid of day cells from a list of CalendarDay, then sizes and places them in
 * seven columns. populateDays turns type 0 and type 2 days into blank placeholders and inflates a
 * labelled cell for every other day, showing a diary marker when a stored entry has the same day
 * array. setAttrsBean must be called before populateDays, because populateDays and the click
 * handlers read the style with !!. The selected cell is tracked in selectedView and selectedMark:
 * clicks move the selection, and updateMarker refreshes that cell's marker. onMeasure gives every
 * child the same square size, and onLayout places the children row by row using the first child's
 * size.
 */
package com.mc.powersave.elephant.diary.calcore.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.app.DXMyApplication
import com.mc.powersave.elephant.diary.DiaryStore
import com.mc.powersave.elephant.diary.calcore.bean.CalendarDay
import com.mc.powersave.elephant.diary.calcore.bean.CalendarStyle
import com.mc.powersave.elephant.diary.calcore.calendar.CalendarUtil
import com.mc.powersave.elephant.diary.calcore.listener.OnDayClickListener
import com.mc.powersave.elephant.util.DateUtils
import java.util.Date
import kotlin.math.min

/**
 * 类描述：月份View
 */
internal class MonthView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null
) : ViewGroup(mContext, attrs, 0) {
    private val context: Context = mContext
    /**
     * Cell currently drawn as selected; a click resets it to normal style before the clicked cell
     * is styled as selected.
     */
    private var selectedView: View? = null

    private var month = 0

    /**
     * 上月布局数量
     */
    private var prevMonthCount = 0

    /**
     * 下月布局数量
     */
    private var nextMonthCount = 0
    /**
     * Style settings read with !! by populateDays, applyDayStyle and the click handlers, so it
     * must be non-null before any of them run.
     */
    private var attrsBean: CalendarStyle? = null
    /**
     * Diary marker inside the selected cell; updateMarker does nothing while this is null.
     */
    private var selectedMark: TextView? = null

    /**
     * 标记日集合
     */
    private val markedDays: MutableSet<Int> = HashSet()

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * 填充MonthView数据
     *
     * @param dates
     * @param month
     */
    fun populateDays(dates: List<CalendarDay>, month: Int) {
        // Each call rebuilds the grid from scratch, so child index i always lines up with
        // dates[i].
        if (childCount > 0) {
            removeAllViews()
        }
        // Counters and the marked set restart at zero so repeated calls don't accumulate.
        prevMonthCount = 0
        nextMonthCount = 0
        markedDays.clear()
        this.month = month
        // Ensures at most one cell is preselected per populateDays call.
        var positionSet = false
        for (i in dates.indices) {
            val date = dates[i]
            // Blank placeholders have no text or listener but still take a grid slot, so later
            // days land in the right column.
            if (date.type == 0) {
                prevMonthCount++
                addView(View(context), i)
            } else if (date.type == 2) {
                nextMonthCount++
                addView(View(context), i)
            } else {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_month_layout_diary, null)
                val tvSolarDay: TextView = view.findViewById(R.id.solar_day)
                // date.date is [year, month, day]; index 2 is the day of the month shown in the
                // cell.
                tvSolarDay.text = date.date.get(2).toString()

                val tvIsJ  = view.findViewById<TextView>(R.id.tv_is_j)
                // Loads the whole store for each cell; an entry whose solar is null never matches.
                val list = DiaryStore.load().filter { it.solar.contentEquals(date.date)  }
                // Visibility is only ever set to VISIBLE here; otherwise the marker keeps whatever
                // the layout declares.
                if(list.isNotEmpty())
                    tvIsJ.visibility = View.VISIBLE

                //超出可选范围的日期置灰
                if (date.type == 1) {
                    // The tag holds the day of the month; dimmed cells below overwrite it with -1.
                    view.tag = date.date.get(2)
                    //不可选择日期之前的日期
                    val disableDate = attrsBean!!.disableDate
                    // Days earlier than disableDate are dimmed, tagged -1 and added without a
                    // click listener; continue also skips preselection.
                    if (disableDate != null && CalendarUtil.toMillis(disableDate) > CalendarUtil.toMillis(
                            date.date
                        )
                    ) {
                        tvSolarDay.setTextColor(attrsBean!!.dimTextColor)
                        //给一个新的tag
                        view.setTag(-1)
                        addView(view, i)
                        continue
                    }
                    val maxDate = attrsBean!!.maxDate
                    // maxDate is an upper bound date: later days are dimmed and
                    // left unclickable too.
                    if (maxDate != null && CalendarUtil.toMillis(maxDate) < CalendarUtil.toMillis(
                            date.date
                        )
                    ) {
                        tvSolarDay.setTextColor(attrsBean!!.dimTextColor)
                        view.setTag(-1)
                        addView(view, i)
                        continue
                    }
                }
                // Preselection and click selection only happen when offset is 0.
                if (attrsBean!!.offset == 0) {
                    //默认选中日期
                    val selectedDate = attrsBean!!.selectedDate
                    // Only the first cell whose [year, month, day] equals selectedDate is
                    // preselected; positionSet blocks any later match.
                    if (selectedDate != null && !positionSet && date.type == 1) {
                        // The negated OR is true only when year, month and day all equal
                        // selectedDate.
                        if (!(selectedDate[0] != date.date.get(0) || selectedDate[1] != date.date.get(
                                1
                            ) || selectedDate[2] != date.date.get(2))
                        ) {
                            // Remembering the cell lets the first later click clear its selected
                            // style.
                            selectedView = view
                            selectedMark = view.findViewById(R.id.tv_is_j)
                            applyDayStyle(
                                view, 1, selectedDate[0], selectedDate[1], selectedDate[2]
                            )
                            positionSet = true
                        }
                    }
                }
                // The listener captures this cell's CalendarDay, so each cell reports its own
                // date.
                view.setOnClickListener { v ->
                    val day = date.date.get(2)

                    // Assumes the direct parent is a CalendarView; any other parent throws
                    // ClassCastException on the first tap.
                    val calendarView = parent as CalendarView

                    val listener: OnDayClickListener? = calendarView.getSingleChooseListener()
                    if (date.type == 1) {
                        // Days after DateUtils.getCurrentDate are rejected with a toast before any
                        // state changes.
                        val compareDayTime: Date = DateUtils.parseDate( date.date.get(0) ,
                            date.date.get(1)  , date.date.get(2)  )

                        if(compareDayTime.time > DateUtils.getCurrentDate().time){
                            Toast.makeText(DXMyApplication.CONTEXT, "大于当前时间不可点击", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        // With a non-zero offset, a valid tap on a current-month day changes
                        // nothing and the listener is not called.
                        if (attrsBean!!.offset == 0) {
                            calendarView.setLastClickDay(day)
                            if (selectedView != null) {
                                // Clearing the old cell first means tapping the already selected
                                // cell ends with it still selected, because the next call styles
                                // it again.
                                applyDayStyle(
                                    selectedView!!,
                                    0,
                                    date.date.get(0),
                                    date.date.get(1),
                                    date.date.get(2)
                                )
                            }
                            applyDayStyle(
                                v,
                                1,
                                date.date.get(0),
                                date.date.get(1),
                                date.date.get(2)
                            )
                            selectedView = v
                            // Moving the marker reference lets later updateMarker calls refresh
                            // the newly selected day.
                            selectedMark = v.findViewById(R.id.tv_is_j)
                            if (listener != null) {
                                listener.onDayClick(v, date)
                            }
                        }
                    } else if (date.type == 0) {
                        if (attrsBean!!.isShowSchedule) calendarView.setLastClickDay(day)
                        calendarView.moveToPrevMonth()
                        if (listener != null) {
                            listener.onDayClick(v, date)
                        }
                    } else if (date.type == 2) {
                        if (attrsBean!!.isShowSchedule) calendarView.setLastClickDay(day)
                        calendarView.moveToNextMonth()
                        if (listener != null) {
                            listener.onDayClick(v, date)
                        }
                    }
                }
                addView(view, i)
            }
        }
        // Children were replaced, so measure and layout must run again.
        requestLayout()
    }

    /**
     * 应用state，设置文本颜色及背景
     */
    private fun applyDayStyle(
        v: View,
        state: Int,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // State 0 clears the background and uses normalTextColor; state 1 sets the selection
        // drawable with emptyColor; any other state leaves the view unchanged.
        val textView: TextView =  v.findViewById(R.id.solar_day)
        if (state == 0) {
            textView.setBackgroundResource(0)
            textView.setTextColor(attrsBean!!.normalTextColor)
        } else if (state == 1) {
            textView.setBackgroundResource(R.drawable.kk_shape_calendar_other)
            textView.setTextColor(attrsBean!!.emptyColor)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)
        // One column's width; for example, a width of 700 gives 100.
        val itemHeight = width / COLUMNS
        setMeasuredDimension(width, height)

        //根据宽度以及行数来确定DayView的正方形宽高
        val blockSize = min(itemHeight, height / 6)
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(blockSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(blockSize, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) {
            return
        }
        // Every child is measured to the same size, so the first child's size stands for all of
        // them.
        val childView = getChildAt(0)
        val width = childView.measuredWidth
        val height = childView.measuredHeight
        //动态计算间隔
        val space =
            (measuredWidth - width * 7) / 14

        //根据行数来确定间隔
        val gap = if ((childCount == 35)) height / 5 else 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // x = column * width + (2 * column + 1) * space; with width 90 and space 5, column 0
            // starts at 5, column 1 at 105 and column 6 at 605.
            val columnIdx = i % COLUMNS
            //column x offset
            val x = columnIdx * width + (2 * columnIdx + 1) * space
            //row y offset
            val y = i / COLUMNS * (height + gap)
            child.layout(x, y, x + width, y + height)
        }
    }

    /**
     * 刷新选中日期的日记标记
     *
     * @param position 月份页，从 1900.1 起算
     * @param day
     */
    fun updateMarker(position: Int, day: Int,isHasJ:Boolean ) {
        // The day array checked is [year, month of the page, day], which must equal an entry's
        // solar exactly.
        val yearAndMonthRes =
            CalendarUtil.addMonths(position, CalendarView.START_YEAR, CalendarView.START_MONTH)
        selectedMark?.let {
            // Builds the [year, month, day] key from the page's year and month plus the given day.
            val arr = IntArray(3)
            arr.set(0, yearAndMonthRes.get(0))
            arr.set(1, yearAndMonthRes.get(1))
            arr.set(2, day)

            // Reloads the whole store on each call.
            val list = DiaryStore.load().filter { it.solar.contentEquals(arr)  }
            if(list.isEmpty()){
                // INVISIBLE hides the marker but keeps its space in the cell layout.
                it.visibility = View.INVISIBLE
            }else{
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does not rebuild the grid; populateDays reads the new style on its next call, and existing
     * click handlers read it when tapped.
     */
    fun setAttrsBean(style: CalendarStyle?) {
        attrsBean = style
    }

    companion object {
        /**
         * 日历控件行列数
         */
        private const val COLUMNS = 7
    }
}
