/*
 * Diary home page that shows the date held in selectedDate in three forms: month.day, weekday, and
 * a full year-month-day line. selectedDate is today's date, captured when the fragment is created.
 * The calendar button opens DiaryCalendarActivity. The write button counts the entries saved for
 * that date in DiaryStore and, below five, opens the editor on a new entry for that date. It
 * passes no callback, so this page reloads nothing afterwards.
 */
package com.mc.powersave.elephant.diary

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.diary.calcore.calendar.CalendarUtil
import com.mc.powersave.elephant.ui.base.DXBaseFragment
import com.mc.powersave.elephant.util.DateUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils
import org.jetbrains.anko.startActivity

/**
 * 日记主页面。
 */
class DiaryFragment: DXBaseFragment() {
    // 根页面显示今天的日期。
    private var selectedDate = CalendarUtil.getToday()

    override fun setLayoutResId(): Int = R.layout.fragment_diary

    override fun initView() {
        //顶部视图
        val topView = requireView().findViewById<RelativeLayout>(R.id.rl_diary_top)
        StatusBarHelper.setStatusBarPadding(requireActivity(), topView)

        //跳转日历
        ViewClickUtils.bindThrottledClick(requireView().findViewById<ImageView>(R.id.iv_cal),object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                requireActivity().startActivity<DiaryCalendarActivity>()
            }
        })
        //添加日记
        ViewClickUtils.bindThrottledClick(requireView().findViewById<TextView>(R.id.tv_write_rj),object : ViewClickUtils.ClickListener{
            override fun onEventClick() {
                // The store is loaded fresh on each tap, so entries added elsewhere since then
                // count toward the limit.
                val diaryList = DiaryStore.load().filter {it.solar.contentEquals(selectedDate)}.toMutableList()
                if(diaryList.size>=5){//最多写5篇
                    Toast.makeText(requireContext(),"同一天内，最多可写5篇日记",Toast.LENGTH_SHORT).show()
                    return
                }
                WriteDiaryActivity.LAUNCHER.launch(requireActivity(),DiaryEntry(solar = selectedDate))
            }
        })
    }

    override fun initData() {
        // Index 1 is the month and index 2 the day, so month 3 day 7 shows "3.7/".
        requireView().findViewById<TextView>(R.id.tv_date).text = "${selectedDate!![1]}.${selectedDate!![2]}/"
        requireView().findViewById<TextView>(R.id.tv_week).text = DateUtils.getChineseWeekday(selectedDate!![0],selectedDate!![1],selectedDate!![2])
        requireView().findViewById<TextView>(R.id.tv_nyr).text = "${selectedDate!![0]}年${selectedDate!![1]}月${selectedDate!![2]}日"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
