/*
 * Lets the user pick a delay, people and number text, ring and shock options and a style, then
 * start, pause or resume a countdown by posting TimerState events on EventBus. initView registers
 * with EventBus, resets a timer that Config marks as ended, and binds throttled clicks that open
 * the time and style pickers or a PhoneInfroDialog. Picker results come back through
 * onActivityResult, which updates selectTime, selectStyle and their labels. The start button reads
 * Config.timerState, and toPlayOrPause picks the event to post.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.content.Intent
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseFragment
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ViewClickUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MulCallFragment : DXBaseFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_mulcall
    /**
     * These are nullable because onActivityResult assigns data?.getIntExtra, which is null when no
     * Intent comes back. A null value makes the !! reads below throw.
     */
    private var selectStyle:Int?=1
    /**
     * Delay in seconds that the start button copies into Config.timerSeconds. It stays 5 until the
     * time picker returns a value.
     */
    private var selectTime:Int?=5
    override fun initData() {}

    override fun initView() {
        StatusBarHelper.setStatusBarPadding(requireActivity(), requireView().findViewById(R.id.rl_mulcall_top))
        EventBus.getDefault().register(this)
        // A timer marked as ended goes back to Idle with zero seconds. The flag is cleared so this
        // reset runs once for each end.
        if (Config.timerEnd){
            Config.timerState = TimerState.Idle
            Config.timerSeconds = 0
            Config.timerEnd = false
        }
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_time), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                val intent = Intent(requireContext(),StartTimeActivity::class.java)
                // onActivityResult writes this label, so dropping its last two characters leaves
                // the number: "5s后" becomes "5" and 5 is sent. Any other text makes toInt throw.
                intent.putExtra("time",requireView().findViewById<TextView>(R.id.tv_time).text.subSequence(0,requireView().findViewById<TextView>(R.id.tv_time).text.length-2).toString().toInt())
                startActivityForResult(intent,101)
            }
        })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_style), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                val intent = Intent(requireContext(),SelectStyleActivity::class.java)
                // Only the last character of the label is parsed, so "来电样式3" sends 3.
                intent.putExtra("style",requireView().findViewById<TextView>(R.id.tv_style).text.subSequence(requireView().findViewById<TextView>(R.id.tv_style).text.length-1,requireView().findViewById<TextView>(R.id.tv_style).text.length).toString().toInt())
                startActivityForResult(intent,101)
            }
        })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_people), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                // The chosen text is written straight into tv_people. The next handler does the
                // same for tv_number, with the dialog built with 1.
                val phoneInfroDialog = PhoneInfroDialog(requireActivity(),0)
                phoneInfroDialog.setSureListener(object : PhoneInfroDialog.Linstener{
                    override fun onSure(selectStr: String?) {
                        requireView().findViewById<TextView>(R.id.tv_people).text = selectStr
                    }

                })
                phoneInfroDialog.show()
            }
        })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_number), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                val phoneInfroDialog = PhoneInfroDialog(requireActivity(),1)
                phoneInfroDialog.setSureListener(object : PhoneInfroDialog.Linstener{
                    override fun onSure(selectStr: String?) {
                        requireView().findViewById<TextView>(R.id.tv_number).text = selectStr
                    }

                })
                phoneInfroDialog.show()
            }
        })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<TextView>(R.id.tv_ml_click), object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                // A running or paused timer is kept, so toPlayOrPause can pause or resume it; any
                // other state is cleared with its notification before the new duration is stored.
                if (Config.timerState !is TimerState.Running && Config.timerState !is TimerState.Paused) stopTimer()
                // This is stored before toPlayOrPause because its Idle and Finished branches read
                // the duration back from Config. A null selectTime throws here.
                Config.timerSeconds = selectTime!!
                toPlayOrPause()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both pickers use request 101. Result 102 carries selectTime and 103 carries selectStyle,
        // and any other result code changes nothing.
        if (requestCode == 101){
            if (resultCode == 102){
                selectTime = data?.getIntExtra("selectTime",0)
                // The "s后" suffix is two characters, matching the two that the time click handler
                // strips before parsing.
                requireView().findViewById<TextView>(R.id.tv_time).text = "${selectTime}s后"
            }
            if (resultCode == 103){
                selectStyle = data?.getIntExtra("selectStyle",0)
                requireView().findViewById<TextView>(R.id.tv_style).text = "来电样式$selectStyle"
            }

        }

    }

    /**
     * Posts Idle and cancels the timer notification. It does not write Config.timerState itself.
     */
    private fun stopTimer() {
        EventBus.getDefault().post(TimerState.Idle)
        Config.hideNotification(Config.TIMER_NOTIF_ID)
    }

    /**
     * Maps the stored state to the next command. Idle and Finished start from Config.timerSeconds,
     * Paused resumes from its tick, Running pauses at its tick, and other states post nothing.
     * Each command carries the current form values. For example, Running with tick 3 posts
     * Pause(3, ...), and a later Paused with tick 3 posts Start(3, ...).
     */
    private fun toPlayOrPause() {
        when (val timerState = Config.timerState) {
            is TimerState.Idle -> {
                EventBus.getDefault().post(
                    TimerState.Start(
                    Config.timerSeconds,
                        requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,selectStyle!!
                ))
            }

            is TimerState.Paused -> {
                EventBus.getDefault().post(
                    TimerState.Start(
                        timerState.tick,
                        requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_number).text.toString(),requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,selectStyle!!))
            }

            is TimerState.Running ->{
                EventBus.getDefault().post(
                    TimerState.Pause(timerState.tick,
                        requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_number).text.toString(),requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,selectStyle!!))
            }

            is TimerState.Finished -> {
                EventBus.getDefault().post(
                    TimerState.Start(
                        Config.timerSeconds,
                        requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_number).text.toString(),requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,selectStyle!!))
            }
            else -> {}
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
    }

    /**
     * Turns a Finish event into a posted Finished object. ThreadMode.MAIN runs this on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finish) {
        EventBus.getDefault().post(TimerState.Finished)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {
    }
    /**
     * Balances the register in initView. EventBus rejects a second register of the same
     * subscriber, which a recreated view would otherwise attempt.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
