/*
 * Collects a feedback report and submits it. The report has a category from a radio group, free
 * text and an 11-digit mobile number. The submit handler reads the fields when clicked, checks
 * them in two gates, then builds a FeedbackBean and passes it to FeedbackViewModel. Each message
 * that comes back on resultLiveData is shown as a toast and closes the screen. The radio listener
 * keeps feedbackType and the highlighted button in step. A separate dialog lets the user copy a
 * fixed contact text, and the same Dialog instance is reused each time it opens.
 */
package com.mc.powersave.elephant.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.util.isMobileNumber
import com.mc.powersave.elephant.model.FeedbackBean
import com.mc.powersave.elephant.ui.base.DXBaseVMActivity
import com.mc.powersave.elephant.util.AppInfo
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.TextEmptyUtils
import com.mc.powersave.elephant.util.ToastUtils
import com.mc.powersave.elephant.util.UdidUtils
import com.mc.powersave.elephant.vm.FeedbackViewModel
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DXFeedbackActivity : DXBaseVMActivity<FeedbackViewModel>() {

    // feedback category sent with the report, chosen by the radio group
    var feedbackType = 1

    override fun initVM(): FeedbackViewModel {
        // Koin's getViewModel resolves the view model scoped to this activity, and the base class
        // exposes it as mViewModel.
        return getViewModel()
    }

    override fun startObserve() {
        // Every emitted string is toasted and then finishes the activity, whatever the message
        // says. A submit therefore leaves the screen only when the view model posts here.
        mViewModel.resultLiveData.observe(this, Observer {
            ToastUtils.showShortToast(it)
            finish()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<ConstraintLayout>(R.id.rl_top) )
        StatusBarHelper.setTransparent(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // This only warns and does not trim the text. The toast fires on every change while
            // the length is 200 or more, including deletions that keep it at or above 200.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200){
                    ToastUtils.showShortToast("已达到最大输入限制")
                }
            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Each branch sets the category and paints the checked button color_383838 and the other
        // three color_888888. For example, checking rb_ts gives feedbackType 2 with only rb_ts
        // dark. An id outside the four leaves both the category and the colours unchanged.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.rb_gz ->{
                        feedbackType = 3
                        findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_383838)
                        findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_888888)
                    }
                    R.id.rb_qt ->{
                        feedbackType = 99
                        findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_383838)
                    }
                    R.id.rb_ts ->{
                        feedbackType = 2
                        findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_383838)
                        findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_888888)
                    }
                    R.id.rb_jy ->{
                        feedbackType = 1
                        findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.color_383838)
                        findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.color_888888)
                        findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.color_888888)
                    }
                    else -> {

                    }
                }
            }
        })


        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The phone is checked first, on the untrimmed text: it must be exactly 11
                // characters and pass isMobileNumber. A 10-digit entry stops here with the phone
                // toast, before the content is looked at.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11
                    || !isMobileNumber(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastUtils.showShortToast("请输入正确的手机号码")
                    return
                }
                // Once the phone has passed, this gate mainly catches feedback text that is empty
                // after trimming. Trimming removes every character at or below a space from both
                // ends.
                if (TextEmptyUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) ||
                    TextEmptyUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })||
                    findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                    ToastUtils.showShortToast("反馈内容或者联系人不能为空")
                    return
                }
                // The bean takes the trimmed text and phone, the current feedbackType, the version
                // name and the device id. appSource is a fixed tag.
                var feedbackBean = FeedbackBean()
                feedbackBean.appSource = "xxyhgj"
                feedbackBean.appVersion = AppInfo.getVersionName()
                feedbackBean.deviceId = UdidUtils.getUdid()
                feedbackBean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                feedbackBean.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                feedbackBean.feedbackType = feedbackType
                // Nothing local changes after the request is sent, so repeated taps before a
                // result arrives each send another request.
                mViewModel.getFeedback(feedbackBean)
            }
        })
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showContact()
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_feedback
    }

    private var mDialog: Dialog? = null
    /**
     * The Dialog is created once and kept in mDialog. The content view and both click listeners
     * are set again on every call, replacing the earlier ones. The dialog closes through iv_fock
     * or a touch outside it.
     */
    private fun showContact() {
        if (mDialog == null){
            mDialog = Dialog(this@DXFeedbackActivity, R.style.DialogTheme2);
        }
        mDialog!!.setContentView(R.layout.sj_dialog_kf)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            //获取剪贴板管理
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Puts a fixed plain-text clip labelled "Label" on the primary clipboard. The toast
            // uses the application context, so it does not depend on the dialog's window.
            val mClipData =
                ClipData.newPlainText("Label", "123456789")
            cmb.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    /**
     * Left empty because all setup, including the status bar, is done in initView.
     */
    override fun initData() {

    }
}
