/*
 * Shows a month calendar and the diary entries saved for the selected day, and opens the diary
 * editor to add or edit one. A tap on a day stores its date array in selectedDate and reloads the
 * list by filtering DiaryStore.load() on that date. Paging months only relabels the header and
 * leaves selectedDate as it was. The add button and row taps pass this activity as the
 * TextCallback, and onText reloads the list and calls update() on the calendar. loadDiariesForDate
 * calls diaryAdapter null-safely, so rows are only filled once initView has created the adapter.
 */
package com.mc.powersave.elephant.diary

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.diary.calcore.listener.OnDateSelectListener
import com.mc.powersave.elephant.diary.calcore.listener.OnDayClickListener
import com.mc.powersave.elephant.diary.calcore.bean.CalendarDay
import com.mc.powersave.elephant.diary.calcore.calendar.CalendarUtil
import com.mc.powersave.elephant.diary.calcore.view.CalendarView
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils

/**
 * 日记日历界面。
 */
class DiaryCalendarActivity: DXBaseActivity() , TextCallback {
    // 当前选中日期：同时作为新增日记的默认日期。
    private var selectedDate = CalendarUtil.getToday()
    /**
     * Created in initView and null until then.
     */
    private var diaryAdapter: DiaryListAdapter? = null
    /**
     * Entries for selectedDate from the last load; the add limit and row clicks read it, and it
     * stays null until the first loadDiariesForDate.
     */
    private var diaryList: MutableList<DiaryEntry>?=null
    override fun setLayoutId(): Int = R.layout.activity_diary_calendar

    override fun initView(savedInstanceState: Bundle?) {
        //顶部视图
        val topView = findViewById<RelativeLayout>(R.id.rl_calendar_top)
        StatusBarHelper.setStatusBarPadding(this, topView)
        StatusBarHelper.setLightStatusBar(this, true)
        //点击关闭
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //点击上一月
        ViewClickUtils.bindThrottledClick(findViewById<ImageView>(R.id.iv_left),object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                findViewById<CalendarView>(R.id.calendarView).prevMonth()
            }
        })
        //点击下一月
        ViewClickUtils.bindThrottledClick(findViewById<ImageView>(R.id.iv_right),object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                findViewById<CalendarView>(R.id.calendarView).nextMonth()
            }
        })
        //新增
        ViewClickUtils.bindThrottledClick(findViewById<ImageView>(R.id.iv_add),object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                // A null list means nothing is loaded yet, so the limit is not checked; otherwise
                // five entries already saved for the day block a sixth.
                if(diaryList!=null){
                    if(diaryList!!.size>=5){ //最多写5篇日记
                        Toast.makeText(this@DiaryCalendarActivity,"同一天内，最多可写5篇日记",Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // The new entry starts on selectedDate, which a month page change doesn't alter,
                // so it is the last tapped day or today.
                WriteDiaryActivity.LAUNCHER.launch(this@DiaryCalendarActivity,DiaryEntry(solar = selectedDate),this@DiaryCalendarActivity)
            }
        })
        //日记列表
        val rLayoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            // Rows don't scroll inside the RecyclerView itself.
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = rLayoutManager
        diaryAdapter = DiaryListAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = diaryAdapter

        diaryAdapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Position indexes diaryList because the adapter was given that same list in
                // loadDiariesForDate.
                WriteDiaryActivity.LAUNCHER.launch(this@DiaryCalendarActivity,diaryList!!.get(position),this@DiaryCalendarActivity)
            }
        })

    }

    override fun initData() {
        // selectedDate is [year, month, day]: the header reads year 年 month 月, and the calendar
        // takes "year.month" and "year.month.day", so day 7 of month 3 gives the selection
        // "<year>.3.7".
        findViewById<TextView>(R.id.tv_solar).text = "${selectedDate!![0]}年${selectedDate!![1]}月"
        findViewById<CalendarView>(R.id.calendarView).setMonth("${selectedDate!![0]}.${selectedDate!![1]}")
            .setSelected("${selectedDate!![0]}.${selectedDate!![1]}.${selectedDate!![2]}")
            .show()
        loadDiariesForDate()

        findViewById<CalendarView>(R.id.calendarView).setOnSingleChooseListener(object : OnDayClickListener {
            override fun onDayClick(view: View?, day: CalendarDay?) {
                // Only a day tap changes selectedDate; the tapped day is required to be non-null.
                selectedDate = day!!.date
                loadDiariesForDate()
            }
        })
        findViewById<CalendarView>(R.id.calendarView).setOnPagerChangeListener(object : OnDateSelectListener {
            override fun onSelected(selectPos: Int, date: IntArray?) {
                Log.e("position",selectPos.toString())
                // This only relabels the header with the shown month; selectedDate and the list
                // stay on the previously chosen day.
                findViewById<TextView>(R.id.tv_solar).text = "${date!![0]}年${date[1]}月"
            }
        })
    }

    private fun loadDiariesForDate() {
        //读取当天日记
        val list = DiaryStore.load().filter {
            // contentEquals compares array elements, so entries match by their year, month and day
            // values rather than by array identity.
            it.solar.contentEquals(selectedDate!!)
        }.toMutableList()
        diaryList = list
        // When the list is empty the adapter keeps its old rows, but the RecyclerView is hidden,
        // so none of them can be tapped.
        if (list.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE
            diaryAdapter?.setNewInstance(list as MutableList<Any>)
        } else {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.GONE
        }
    }

    /**
     * status is ignored; any callback reloads the day's entries and redraws the calendar.
     */
    override fun onText(status: String) {
        loadDiariesForDate()
        findViewById<CalendarView>(R.id.calendarView).update()
    }
}
