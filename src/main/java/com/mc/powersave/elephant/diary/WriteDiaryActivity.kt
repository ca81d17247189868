/*
 * A diary screen that opens in one of two modes, chosen by the entry that launch() leaves in the
 * companion's static fields. A new entry (priority 0) can be edited and saved right away. An
 * existing entry opens read-only, and its save button opens an edit/delete dialog that can unlock
 * the inputs. Saving writes the inputs and the three picker choices into that same shared entry
 * object, stores it through DiaryStore, reports "add" or "delete" to the optional callback, and
 * finishes. launch() must set the statics before the activity starts, because initData reads them
 * and finishes when the entry is null.
 */
package com.mc.powersave.elephant.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.saveDiaryId
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.StringUtils
import com.mc.powersave.elephant.util.ViewClickUtils

class WriteDiaryActivity : DXBaseActivity() {
    // Set once the user chooses to edit an existing diary
    private var editing: Boolean = false
    /**
     * The three picker choices are null until a dialog or initData sets them. While one is null,
     * its show* method does nothing and saveDiary writes null into the entry.
     */
    private var selectedWeather: WeatherItem? = null
    private var selectedFeel: FeelItem? = null
    private var selectedBackground: BgItem? = null
    /**
     * Taken from the entry's solar in both modes. initData reads index 1 and index 2, so the array
     * needs at least three elements.
     */
    private var date: IntArray? = null
    /**
     * The id the entry will be saved under. A new entry gets the stored id + 1, or 1 when the
     * store is empty; an edit reuses the entry's priority.
     */
    private var diaryId: Int = 0
    /**
     * Title and content are only used to prefill the inputs in edit mode. saveDiary reads the
     * EditTexts, not these fields.
     */
    private var title: String? = ""
    private var content: String? = ""

    override fun setLayoutId(): Int = R.layout.activity_write_diary

    override fun initView(savedInstanceState: Bundle?) {
        val topLayout = findViewById<RelativeLayout>(R.id.rl_write_top)
        StatusBarHelper.setStatusBarPadding(this, topLayout)
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { handleBack() }

        val saveButton = findViewById<ImageView>(R.id.iv_save)
        // One button serves as both save and edit. Which one it is depends on the entry's priority
        // and the editing flag, not on the icon.
        ViewClickUtils.bindThrottledClick(saveButton, object : ViewClickUtils.ClickListener {
            override fun onEventClick() {
                // Priority 0 marks a new entry, and editing marks an existing one unlocked through
                // the edit dialog. Only in those cases does the button validate and save;
                // otherwise it offers edit or delete.
                if (diaryBean?.priority == 0 || editing) {
                    // Title is checked before content. The first empty one shows a toast and
                    // stops, so nothing is written or stored.
                    val titleEdit = findViewById<EditText>(R.id.et_title)
                    if (StringUtils.isEmpty(titleEdit.text.toString())) {
                        Toast.makeText(this@WriteDiaryActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val contentEdit = findViewById<EditText>(R.id.et_content)
                    if (StringUtils.isEmpty(contentEdit.text.toString())) {
                        Toast.makeText(this@WriteDiaryActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                        return
                    }
                    saveDiary()
                } else {
                    val editDialog = EditDiaryDialog(this@WriteDiaryActivity)
                    editDialog.listener = (object : EditDiaryDialog.OnEditListener {
                        override fun onEdit() {
                            // Once editing is set, the next tap on this button and handleBack both
                            // take the save path. The icon is swapped and the five inputs that
                            // initData disabled are turned back on.
                            editing = true
                            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.icon_diary_save)
                            findViewById<EditText>(R.id.et_title).isEnabled = true
                            findViewById<EditText>(R.id.et_content).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
                        }

                        override fun onDelete() {
                            // Removes the entry from the store, reports "delete" to the callback
                            // and closes without saving.
                            diaryBean?.let { DiaryStore.remove(it) }
                            actionListener?.onText("delete")
                            finish()
                        }
                    })
                    editDialog.show()
                }
            }
        })

        // The three pickers below do nothing while disabled in read-only mode, since a disabled
        // view does not fire click listeners. A choice replaces the stored selection and redraws
        // its row.
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            val bgDialog = AddBgDialog(this@WriteDiaryActivity)
            bgDialog.listener = (object : AddBgDialog.OnBgSelectListener {
                override fun onBgSelected(bean: BgItem) {
                    selectedBackground = bean
                    showSelectedBackground()
                }
            })
            bgDialog.show()
        }

        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            val weatherDialog = AddWeatherDialog(this@WriteDiaryActivity)
            weatherDialog.listener = (object : AddWeatherDialog.OnWeatherSelectListener {
                override fun onWeatherSelected(bean: WeatherItem) {
                    selectedWeather = bean
                    showSelectedWeather()
                }
            })
            weatherDialog.show()
        }

        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            val feelDialog = AddFeelDialog(this@WriteDiaryActivity)
            feelDialog.listener = (object : AddFeelDialog.OnFeelSelectListener {
                override fun onFeelSelected(bean: FeelItem) {
                    selectedFeel = bean
                    showSelectedFeel()
                }
            })
            feelDialog.show()
        }
    }

    /**
     * Writes into the shared entry object in place. The priority == 0 check must run before
     * priority is overwritten below; otherwise a new entry's id would never be stored.
     */
    private fun saveDiary() {
        // A new entry's id is stored to seed the next new entry, because initData hands out the
        // stored id + 1; an edit keeps the stored id.
        if (diaryBean?.priority == 0) saveDiaryId(diaryId)

        // From here a new entry no longer has priority 0, so it counts as existing the next time
        // it is opened.
        diaryBean?.priority = diaryId
        diaryBean?.solar = date
        diaryBean?.title = findViewById<EditText>(R.id.et_title).text.toString()
        diaryBean?.content = findViewById<EditText>(R.id.et_content).text.toString()
        diaryBean?.category = selectedWeather
        diaryBean?.mark = selectedFeel
        diaryBean?.tint = selectedBackground

        diaryBean?.let { DiaryStore.save(it) }
        // "add" is reported for new entries and for edits alike.
        actionListener?.onText("add")
        finish()
    }

    override fun initData() {
        // Recreated after process death, the screen has lost the entry launch handed over.
        if (diaryBean == null) {
            finish()
            return
        }
        if (diaryBean?.priority == 0) {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.icon_diary_save)
            // The empty-store check wins over the stored id. With an empty store the id is 1; with
            // a stored id of 7 it is 8.
            diaryId = if (DiaryStore.load().size == 0) 1 else com.mc.powersave.elephant.util.diaryId + 1
            date = diaryBean?.solar
        } else {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.icon_diary_edit)

            // Editing keeps the entry's own id.
            diaryId = diaryBean?.priority ?: 0
            date = diaryBean?.solar
            title = diaryBean?.title
            content = diaryBean?.content
            // Missing choices fall back to fixed defaults, so the rows always show something, and
            // an edit that is then saved writes these defaults into the entry.
            selectedWeather = diaryBean?.category ?: WeatherItem(R.mipmap.icon_weather_1, "晴天")
            selectedFeel = diaryBean?.mark ?: FeelItem(R.mipmap.icon_feel_4, "幸福")
            selectedBackground = diaryBean?.tint ?: BgItem(R.mipmap.icon_bg_1)

            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)

            showSelectedWeather()
            showSelectedFeel()
            showSelectedBackground()

            // Read-only until the edit dialog's onEdit turns these back on.
            findViewById<EditText>(R.id.et_title).isEnabled = false
            findViewById<EditText>(R.id.et_content).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = false
        }
        // Index 1 of the date is shown before 月 and index 2 before 日. A null date throws here.
        findViewById<TextView>(R.id.tv_date).setText("${date!![1]}月${date!![2]}日")
    }

    private fun showSelectedWeather() {
        val weather = selectedWeather ?: return
        // Marks the row as filled by giving it the blue shape and the accent text color instead of
        // its empty look.
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(R.drawable.shape_blue_15)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(weather.resId)
        findViewById<TextView>(R.id.tv_add_weather).setText(weather.title)
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.colorAccent))
    }

    private fun showSelectedFeel() {
        val feel = selectedFeel ?: return
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(R.drawable.shape_blue_15)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(feel.resId)
        findViewById<TextView>(R.id.tv_add_feel).setText(feel.title)
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.colorAccent))
    }

    private fun showSelectedBackground() {
        val bg = selectedBackground ?: return
        // Removes the container's own background and hides the default placeholder, so only the
        // chosen image shows.
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_select).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.iv_select).setImageResource(bg.resId)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is routed through handleBack and consumed, so the system does not finish
        // the screen on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleBack() {
        // In editable mode, an empty title or content leaves at once without saving. When both are
        // filled, the dialog asks first, and confirming still leaves without saving. Read-only
        // mode just finishes.
        if (diaryBean?.priority == 0 || editing) {
            val titleEdit = findViewById<EditText>(R.id.et_title)
            if (StringUtils.isEmpty(titleEdit.text.toString())) {
                finish()
                return
            }
            val contentEdit = findViewById<EditText>(R.id.et_content)
            if (StringUtils.isEmpty(contentEdit.text.toString())) {
                finish()
                return
            }
            val outDialog = OutDiaryDialog(this)
            outDialog.listener = (object : OutDiaryDialog.OnOutListener {
                override fun onOutClick() {
                    finish()
                }
            })
            outDialog.show()
        } else {
            finish()
        }
    }

    companion object LAUNCHER {
        // Handed over by launch(); a diary with id 0 is a new entry
        private var diaryBean: DiaryEntry? = null
        private var actionListener: TextCallback? = null

        /**
         * Pass priority 0 for a new entry. The callback receives "add" after a save and "delete"
         * after a removal.
         */
        fun launch(activity: Activity, diaryBean: DiaryEntry, actionListener: TextCallback? = null) {
            WriteDiaryActivity.diaryBean = diaryBean
            WriteDiaryActivity.actionListener = actionListener
            activity.startActivity(Intent(activity, WriteDiaryActivity::class.java))
        }
    }
}
