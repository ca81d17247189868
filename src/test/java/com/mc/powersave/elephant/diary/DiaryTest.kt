/*
 * Covers the diary feature across MainActivity's diary tab, WriteDiaryActivity and
 * DiaryCalendarActivity. Entries go into DiaryStore, either written through the editor or seeded
 * directly, and are read back through DiaryStore.load(). Each started screen is followed by
 * building the next activity from the intent it launched, so extras carry across. Calendar checks
 * locate day cells by view tags on the pager's current page. The limit of five entries per day,
 * read-only opening followed by edit or delete, the unsaved-text prompt, and month paging with
 * refusal of future days are each checked on their own. CalendarUtil's month grid and dp
 * conversions are checked with fixed dates and densities.
 */
package com.mc.powersave.elephant.diary

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.powersave.elephant.AppTestBase
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.saveDiaryId
import com.mc.powersave.elephant.diary.calcore.calendar.CalendarUtil
import com.mc.powersave.elephant.diary.calcore.view.CalendarView
import com.mc.powersave.elephant.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.YearMonth

/** The diary tab, the editor and the calendar. */
class DiaryTest : AppTestBase() {
    /**
     * Today is fixed once per test instance, and todayArr uses the [year, month, day] layout that
     * DiaryEntry.solar is compared against.
     */
    private val today = LocalDate.now()
    private val todayArr = intArrayOf(today.year, today.monthValue, today.dayOfMonth)

    /**
     * Asserts that the next started activity is cls, then builds it from that same intent so its
     * extras arrive. Reading the intent also removes it from the queue.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun openCalendar() = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()

    private fun newEntry(cal: DiaryCalendarActivity): WriteDiaryActivity {
        tap(cal.findViewById(R.id.iv_add))
        return next(cal, WriteDiaryActivity::class.java)
    }

    private fun Activity.type(title: String, content: String) {
        findViewById<EditText>(R.id.et_title).setText(title)
        findViewById<EditText>(R.id.et_content).setText(content)
    }

    /**
     * Picks a row in the most recent dialog's list, then checks that the pick closed the dialog.
     * The first idle() lets the dialog finish showing, and the second lets the pick take effect.
     */
    private fun pick(listId: Int, position: Int) {
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    private fun rows(cal: Activity) = cal.findViewById<RecyclerView>(R.id.rcv_diary)

    private fun row(cal: Activity, i: Int = 0) = rows(cal).findViewHolderForAdapterPosition(i)!!.itemView

    private fun Activity.header() = findViewById<TextView>(R.id.tv_solar).text.toString()

    /** The cell of a day in the month the calendar shows. */
    private fun cell(cal: Activity, day: Int): View {
        val pager = cal.findViewById<CalendarView>(R.id.calendarView)
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }.first { it.tag == pager.currentItem }
        return (0 until page.childCount).map { page.getChildAt(it) }.first { it.tag == day }
    }

    /**
     * A day counts as marked when its indicator view is visible.
     */
    private fun marked(cal: Activity, day: Int) = cell(cal, day).findViewById<View>(R.id.tv_is_j).visibility == View.VISIBLE

    /**
     * The entry's priority field holds its id, which is why later checks count distinct
     * priorities.
     */
    private fun seed(title: String, date: IntArray = todayArr, id: Int = 1) =
        DiaryStore.save(DiaryEntry(priority = id, solar = date, title = title, content = "正文"))

    @Test
    fun newEntryFromTheTabIsSavedWithItsChoicesAndListedForItsDay() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        assertEquals("${today.year}年${today.monthValue}月${today.dayOfMonth}日", main.findViewById<TextView>(R.id.tv_nyr).text.toString())
        // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so for example a Sunday maps to
        // index 6, 星期日.
        val weekday = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")[today.dayOfWeek.value - 1]
        assertEquals(weekday, main.findViewById<TextView>(R.id.tv_week).text.toString())

        tap(main.findViewById(R.id.tv_write_rj))
        val write = next(main, WriteDiaryActivity::class.java)
        assertEquals("${today.monthValue}月${today.dayOfMonth}日", write.findViewById<TextView>(R.id.tv_date).text.toString())
        write.type("春游", "去了公园")
        write.findViewById<View>(R.id.ll_select_weather).performClick()
        // Position 1 in the weather list is expected to be 多云. The feel picker reuses the
        // rcv_weather list id, and its position 0 is 开心.
        pick(R.id.rcv_weather, 1)
        write.findViewById<View>(R.id.ll_select_feel).performClick()
        pick(R.id.rcv_weather, 0)
        write.findViewById<View>(R.id.ll_img).performClick()
        pick(R.id.rcv_image, 2)
        assertEquals("多云", write.findViewById<TextView>(R.id.tv_add_weather).text.toString())
        assertEquals("开心", write.findViewById<TextView>(R.id.tv_add_feel).text.toString())
        assertEquals(View.VISIBLE, write.findViewById<View>(R.id.iv_select).visibility)

        tap(write.findViewById(R.id.iv_save))
        assertTrue(write.isFinishing)
        // single() fails unless the save produced exactly one entry.
        val saved = DiaryStore.load().single()
        assertTrue(saved.solar.contentEquals(todayArr))
        // The weather choice is stored in category and the feel choice in mark.
        assertEquals(listOf("春游", "去了公园", "多云", "开心"), listOf(saved.title, saved.content, saved.category?.title, saved.mark?.title))
        assertEquals(R.mipmap.icon_bg_3, saved.tint?.resId)

        tap(main.findViewById(R.id.iv_cal))
        val cal = next(main, DiaryCalendarActivity::class.java)
        // The calendar opened after the save marks today and lists only the new entry.
        assertTrue(marked(cal, today.dayOfMonth))
        assertEquals(1, rows(cal).adapter!!.itemCount)
        assertEquals("春游", row(cal).findViewById<TextView>(R.id.tv_diary_title).text.toString())
        assertEquals("多云", row(cal).findViewById<TextView>(R.id.tv_weather).text.toString())
        assertEquals("开心", row(cal).findViewById<TextView>(R.id.tv_feel).text.toString())
    }

    @Test
    fun emptyTitleIsRefusedAndNothingSaved() {
        val write = newEntry(openCalendar())
        write.type("", "只有正文")
        tap(write.findViewById(R.id.iv_save))
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        assertFalse(write.isFinishing)
        // A refused save leaves the editor open and stores nothing.
        assertTrue(DiaryStore.load().isEmpty())
    }

    /** Five entries written one after another each get their own id; the sixth is refused on both screens. */
    @Test
    fun aSixthEntryOnOneDayIsRefused() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        repeat(5) {
            tap(main.findViewById(R.id.tv_write_rj))
            val write = next(main, WriteDiaryActivity::class.java)
            write.type("第${it}篇", "正文")
            tap(write.findViewById(R.id.iv_save))
        }
        // Five distinct priorities show that each save took a new id and none overwrote another.
        assertEquals(5, DiaryStore.load().map { it.priority }.distinct().size)

        tap(main.findViewById(R.id.tv_write_rj))
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        val cal = openCalendar()
        // The toast queue is cleared so the next assertion proves the calendar raised its own
        // toast, not the one left over from the tab.
        ShadowToast.reset()
        tap(cal.findViewById(R.id.iv_add))
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(cal).nextStartedActivity)
    }

    @Test
    fun anEntryOpensReadOnlyAndEditThenSaveChangesIt() {
        seed("旧标题")
        seed("第二篇", id = 2)
        // Recording 2 as the last id used means the next new entry must get 3.
        saveDiaryId(2)
        val cal = openCalendar()
        row(cal).performClick()
        val write = next(cal, WriteDiaryActivity::class.java)
        val title = write.findViewById<EditText>(R.id.et_title)
        assertEquals("旧标题", title.text.toString())
        // A saved entry opens with its fields disabled, so a tap on save brings up the edit and
        // delete choices instead of saving.
        assertFalse(title.isEnabled)

        tap(write.findViewById(R.id.iv_save))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_edit).performClick()
        assertTrue(title.isEnabled)
        title.setText("新标题")
        tap(write.findViewById(R.id.iv_save))
        assertTrue(write.isFinishing)
        // After the edit, load() lists the edited entry after the untouched one, and the
        // calendar's row 1 shows it in that same order.
        assertEquals(listOf("第二篇", "新标题"), DiaryStore.load().map { it.title })
        assertEquals("新标题", row(cal, 1).findViewById<TextView>(R.id.tv_diary_title).text.toString())

        // The edit left the last id alone, so the next new entry replaces no other.
        val write2 = newEntry(cal)
        write2.type("第三篇", "正文")
        tap(write2.findViewById(R.id.iv_save))
        // The ids are sorted because editing changes the stored order.
        assertEquals(listOf(1, 2, 3), DiaryStore.load().map { it.priority }.sorted())
    }

    @Test
    fun deleteRemovesTheEntry() {
        seed("要删的")
        val cal = openCalendar()
        assertTrue(marked(cal, today.dayOfMonth))
        row(cal).performClick()
        val write = next(cal, WriteDiaryActivity::class.java)
        tap(write.findViewById(R.id.iv_save))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_delete).performClick()
        // idle() lets the delete refresh the calendar: the list hides and today's mark clears.
        idle()
        assertTrue(write.isFinishing)
        assertTrue(DiaryStore.load().isEmpty())
        assertEquals(View.GONE, rows(cal).visibility)
        assertFalse(marked(cal, today.dayOfMonth))
    }

    @Test
    fun leavingWithUnsavedTextAsksFirst() {
        val write = newEntry(openCalendar())
        write.type("草稿", "还没写完")
        // A down event followed by an up event makes a full back press, which opens the leave
        // prompt instead of finishing.
        write.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        write.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is OutDiaryDialog && dialog.isShowing)
        assertFalse(write.isFinishing)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel closes the prompt and keeps the editor open with its text.
        assertFalse(dialog.isShowing || write.isFinishing)

        // The back icon leads to the same prompt. Its leave button closes the editor without
        // saving.
        write.findViewById<View>(R.id.iv_back).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_out).performClick()
        assertTrue(write.isFinishing)
        assertTrue(DiaryStore.load().isEmpty())
    }

    @Test
    fun calendarPagesMarksListsTheTappedDayAndRefusesTheFuture() {
        // YearMonth handles the year boundary, so in January prev is the previous December.
        val prev = YearMonth.now().minusMonths(1)
        val next = YearMonth.now().plusMonths(1)
        // Day 15 exists in every month, so the seed date is always valid.
        seed("上月的", intArrayOf(prev.year, prev.monthValue, 15))
        val cal = openCalendar()
        assertEquals("${today.year}年${today.monthValue}月", cal.header())
        // Today has no entries, so the list starts hidden.
        assertEquals(View.GONE, rows(cal).visibility)

        tap(cal.findViewById(R.id.iv_left))
        assertEquals("${prev.year}年${prev.monthValue}月", cal.header())
        assertTrue(marked(cal, 15))
        // Only the seeded day is marked; day 14 of the same month stays plain.
        assertFalse(marked(cal, 14))
        cell(cal, 15).performClick()
        idle()
        assertEquals(View.VISIBLE, rows(cal).visibility)
        assertEquals("上月的", row(cal).findViewById<TextView>(R.id.tv_diary_title).text.toString())

        // The first tap returns to the current month and the second moves to the next one.
        tap(cal.findViewById(R.id.iv_right))
        tap(cal.findViewById(R.id.iv_right))
        assertEquals("${next.year}年${next.monthValue}月", cal.header())
        cell(cal, 1).performClick()
        idle()
        // Day 1 of next month is after today, so the tap is refused and the list keeps the entries
        // of the day picked before.
        assertEquals("大于当前时间不可点击", ShadowToast.getTextOfLatestToast())
        assertEquals("上月的", row(cal).findViewById<TextView>(R.id.tv_diary_title).text.toString())
    }

    /** The grid the calendar pages show: Sunday first, whole weeks, neighbours' days around the month. */
    @Test
    fun monthGridStartsOnSundayAndFillsWholeWeeks() {
        // Each cell is written as "type:year.month.day", where type 0 is the previous month, 1 is
        // the shown month and 2 is the next month. The null third argument is passed as is.
        fun grid(y: Int, m: Int) = CalendarUtil.getMonthDays(y, m, null).map { "${it.type}:${it.date.joinToString(".")}" }
        val march = grid(2024, 3) // starts on a Friday, after a leap February
        // March 2024 begins on a Friday, so five leading days from the 29-day February (25 to 29)
        // sit at indexes 0 to 4. March 1 to 31 fill indexes 5 to 35, and 5 + 31 = 36 cells spill
        // into a sixth week, filled by April 1 to 6 at indexes 36 to 41.
        assertEquals(42, march.size)
        assertEquals(listOf("0:2024.2.25", "0:2024.2.29", "1:2024.3.1", "1:2024.3.31", "2:2024.4.1", "2:2024.4.6"),
            listOf(march[0], march[4], march[5], march[35], march[36], march[41]))
        val january = grid(2025, 1) // starts on a Wednesday
        // January 2025 begins on a Wednesday, so three December days come before January 1 at
        // index 3. That gives 3 + 31 = 34 cells, and one next-month day rounds the grid to 35.
        assertEquals(listOf("0:2024.12.29", "1:2025.1.1"), listOf(january[0], january[3]))
        assertEquals(35, january.size)
        val february = grid(2015, 2) // four whole weeks, shown as five rows
        // February 2015 starts on a Sunday and has 28 days, exactly four weeks, yet the grid still
        // runs to 35 cells by adding March 1 to 7.
        assertEquals(listOf("1:2015.2.1", "2:2015.3.7"), listOf(february[0], february[34]))
        assertEquals(35, february.size)
    }

    /** After process death the entry handed over by launch is gone: the recreated editor closes, it does not crash. */
    @Test
    fun anEditorRecreatedWithoutItsEntryCloses() {
        // set(null, null) treats diaryBean as a static field and empties it. setup(Bundle()) then
        // passes a saved state, as a recreation would.
        WriteDiaryActivity::class.java.getDeclaredField("diaryBean").apply { isAccessible = true }.set(null, null)
        assertTrue(Robolectric.buildActivity(WriteDiaryActivity::class.java).setup(Bundle()).get().isFinishing)
    }

    /** The calendar's dp sizes come out in pixels of the screen's density. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun calendarDpSizesScaleWithDensity() {
        // xhdpi has a density factor of 2, so 10 dp becomes 20 px and scaleByDpi turns 40 into 80.
        assertEquals(listOf(20, 80), listOf(CalendarUtil.dpToPx(app, 10), CalendarUtil.scaleByDpi(app, 40)))
    }
}
