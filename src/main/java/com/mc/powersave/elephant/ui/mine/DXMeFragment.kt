/*
 * Builds the personal-center screen. initView sets up the push toggle and version label, then
 * binds throttled taps that log an analytics event and open web pages, activities or dialogs. The
 * update row asks a remote config endpoint on the main dispatcher, parses the returned JSON into
 * UpdateInfoBean and shows DXNewVersionDialog only for a newer version. Revoking the agreement and
 * the two-step account cancellation both post mResetTask on the shared handler after 3000 ms.
 * onDestroyView cancels the latest update job but leaves that handler queue untouched.
 */
package com.mc.powersave.elephant.ui.mine

import android.os.Handler
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.agreement.AgreementStore
import com.mc.powersave.elephant.agreement.AppConfig
import com.mc.powersave.elephant.apix.DXRetrofitClient
import com.mc.powersave.elephant.apix.NEW_URL
import com.mc.powersave.elephant.util.setOnClick
import com.mc.powersave.elephant.dlog.DXDeleteUserDialog
import com.mc.powersave.elephant.dlog.DXNewVersionDialog
import com.mc.powersave.elephant.dlog.DXUnRegistAccountDialog
import com.mc.powersave.elephant.model.UpdateInfoBean
import com.mc.powersave.elephant.model.UpdateRequest
import com.mc.powersave.elephant.ui.base.DXBaseFragment
import com.mc.powersave.elephant.ui.web.WebHelper
import com.mc.powersave.elephant.util.ActivityStack
import com.mc.powersave.elephant.util.AppInfo
import com.mc.powersave.elephant.util.ChannelUtils
import com.mc.powersave.elephant.util.StatusBarHelper
import com.mc.powersave.elephant.util.ToastUtils
import com.mc.powersave.elephant.util.VersionUtils
import com.mc.powersave.elephant.util.ViewClickUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

//个人中心
class DXMeFragment : DXBaseFragment() {

    /**
     * Built on the first tap of the delete row and reused afterwards; its confirm listener is set
     * again on every tap.
     */
    var deleteUserDialog: DXDeleteUserDialog? = null
    /**
     * First step of account cancellation, built with mode 0; agreeing in it opens
     * unRegistAccountDialogTwo.
     */
    var unRegistAccountDialog: DXUnRegistAccountDialog? = null
    /**
     * Second step, built with mode 1 by showUnRegistAccoutTwo and reused on later taps.
     */
    private var unRegistAccountDialogTwo: DXUnRegistAccountDialog? = null
    /**
     * Only assigned once the update row is tapped, so onDestroyView has to check isInitialized
     * before cancelling it.
     */
    lateinit var updateJob: Job
    /**
     * Created without arguments, so it posts to the Looper of the thread that constructs the
     * fragment; both confirm flows share it.
     */
    var handler = Handler()
    // Resets the stored settings and closes all activities
    private val mResetTask: Runnable = Runnable {
        // Removing every pending post drops any second queued copy of this task, so confirming
        // both flows still resets only once.
        handler.removeCallbacksAndMessages(null)
        AppConfig.getInstance().isPersonPush = false
        AgreementStore.setAgreementAccepted(false)
        // Runs last, so both flags are already written when the activities close.
        ActivityStack.getInstance().finishAll()
    }
    override fun setLayoutResId(): Int {
        return R.layout.sj_fragment_me
    }

    override fun initView()
    {
        // The label reads "V " followed by AppInfo.getVersionName(), for example "V 2.1.0" for
        // version name 2.1.0.
        requireActivity()?.let { StatusBarHelper.setStatusBarPadding(it, requireView().findViewById<RelativeLayout>(R.id.rl_mine_top))
        requireView().findViewById<TextView>(R.id.tv_version).
        text= ("V ${ AppInfo.getVersionName()}")}
        // The button starts in the stored push state, so the toggle shows the saved choice each
        // time the view is built.
        requireView().findViewById<ImageButton>(R.id.iv_check).isSelected = AppConfig.getInstance().isPersonPush
        requireView().findViewById<ImageButton>(R.id.iv_check).setOnClick {
            // Flips the selected state and writes the new value back, so the stored flag always
            // matches what the button shows.
            val selected = requireView().findViewById<ImageButton>(R.id.iv_check).isSelected
            requireView().findViewById<ImageButton>(R.id.iv_check).isSelected = !selected
            AppConfig.getInstance().isPersonPush = requireView().findViewById<ImageButton>(R.id.iv_check).isSelected
        }
        // Each row below goes through bindThrottledClick rather than a plain listener, so every
        // action runs from onEventClick.
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_update1),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    MobclickAgent.onEvent(requireActivity(), "jcgx");
                    // The request names the app source, the channel read from the activity, and
                    // the config key whose value holds the version JSON.
                    var request = UpdateRequest().apply {
                        appSource = "xxyhgj"
                        channelName= ChannelUtils.getChannel(requireActivity())
                        configKey= "version_message_info"
                    }
                    // A new job is started and stored in updateJob on each throttled tap, replacing
                    // the earlier reference; onDestroyView cancels the latest one.
                    updateJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val response = DXRetrofitClient(NEW_URL).service.getUpdate(request)
                            // A non-200 code, null data or empty configValue all end in the same
                            // "already latest" toast; an exception caught below shows a failure.
                            if (response.code==200&&response.data!=null&&!response.data.configValue.isNullOrEmpty()) {
                                var updateInfo = response.data
                                // configValue is itself a JSON string; Gson maps it to
                                // UpdateInfoBean, and a malformed string throws into the failure
                                // catch.
                                var fromJson = Gson().fromJson(updateInfo.configValue,UpdateInfoBean::class.java)
                                // A status other than 1 is treated as having no update available.
                                if(updateInfo.status==1){
                                    // When the parsed bean or its versionId is null, nothing is
                                    // shown at all, neither a dialog nor a toast.
                                    if (fromJson != null &&fromJson.versionId!=null) {
                                        // The installed version name is passed first and the
                                        // server versionId second; only a true result leads to the
                                        // dialog.
                                        val isNewer = VersionUtils.isNewerThan(
                                            AppInfo.getVersionName(),
                                            fromJson.versionId!!
                                        )
                                        if (isNewer) {
                                            // A null versionBody, downloadUrl or mustUpdate throws
                                            // here and ends up in the catch, which shows the
                                            // failure toast.
                                            versionDialogYJD = DXNewVersionDialog(
                                                requireActivity()!!, fromJson.versionId!!, fromJson.versionBody!!,
                                                fromJson.downloadUrl!!, fromJson.mustUpdate!!
                                            )
                                            // The new dialog replaces any earlier one held in
                                            // versionDialogYJD, so each newer result builds a
                                            // fresh dialog.
                                            versionDialogYJD!!.show()
                                        } else {
                                            ToastUtils.showShortToast("您已是最新版本")
                                        }
                                    }
                                }else{
                                    ToastUtils.showShortToast("您已是最新版本")
                                }
                            }else{
                                ToastUtils.showShortToast("您已是最新版本")
                            }
                        } catch (e: CancellationException) {
                            // Rethrowing keeps a cancellation from onDestroyView from being caught
                            // below and shown as a failed check.
                            throw e
                        } catch (e: Exception) {
                            ToastUtils.showShortToast("检查更新失败，请稍后重试")
                        } }
                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_invite1),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    MobclickAgent.onEvent(requireActivity(), "xhys");
                    // showWeb receives a content key and the page title; the other agreement rows
                    // follow the same pattern with their own keys.
                    WebHelper.showWeb(requireActivity(), "user_agreement", "用户协议")
                }
            })

        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_gywm),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    //关于我们
                    MobclickAgent.onEvent(requireActivity(), "gywm");
                    // Anko's startActivity builds the intent for DXAboutUsActivity with no extras.
                    requireActivity().startActivity<DXAboutUsActivity>()
                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_yjfk),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    //意见反馈
                    MobclickAgent.onEvent(requireActivity(), "yjfk");
                    requireActivity().startActivity<DXFeedbackActivity>()

                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_ys),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    //隐私协议
                    MobclickAgent.onEvent(requireActivity(), "ysxy");
                    WebHelper.showWeb(requireActivity(), "privacy_agreement", "隐私政策")
                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    // requireActivity either returns an activity or throws, so once this runs the
                    // dialog is set and the force-unwraps below hold.
                    if (unRegistAccountDialog == null) {
                        unRegistAccountDialog = requireActivity()?.let {
                            DXUnRegistAccountDialog(
                                it,0)
                        }
                    }
                    // The listener is replaced on every tap, so only the latest one reaches
                    // showUnRegistAccoutTwo.
                    unRegistAccountDialog!!.setSureListen(object :
                        DXUnRegistAccountDialog.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })
                    unRegistAccountDialog!!.show()
                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_sdk),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    WebHelper.showWeb(requireActivity(), "sdk_list_agreement", "第三方SDK列表")
                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_detailed),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    WebHelper.showWeb(
                        requireActivity(), "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }
            })
        ViewClickUtils.bindThrottledClick(requireView().findViewById<RelativeLayout>(R.id.rl_delete_user),
            object : ViewClickUtils.ClickListener {
                override fun onEventClick() {
                    if (deleteUserDialog == null) {
                        // Built once with the activity current at the first tap and kept for later
                        // taps.
                        deleteUserDialog = DXDeleteUserDialog(requireActivity())
                    }
                    deleteUserDialog!!.setSureListen(object :
                        DXDeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            // The toast appears at once, while the reset waits for the delayed
                            // task.
                            Toast.makeText(requireActivity(),"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the 3 s promised in the toast; the reset
                            // still runs if the view is gone by then.
                            handler.postDelayed(mResetTask, 3000)
                        }
                    })
                    deleteUserDialog!!.show()
                }
            })
    }
    /**
     * Second confirmation of account cancellation; agreeing here posts the same reset task as the
     * delete-user flow.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = requireActivity()?.let {
                DXUnRegistAccountDialog(
                    it,1)
            }
        }
        // Set again on every call, replacing the listener from an earlier call.
        unRegistAccountDialogTwo!!.setSureListen(object : DXUnRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(requireActivity(),"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                // If the delete-user flow already queued mResetTask, two copies wait, and the
                // first to run removes the other.
                handler.postDelayed(mResetTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }
    /**
     * Holds the most recent update dialog; it is only read right after it is assigned.
     */
    var versionDialogYJD: DXNewVersionDialog? = null
    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a running update check, so it does no UI work for a view that is gone. A
        // confirmed mResetTask stays queued, so the reset and finishAll still run.
        if (::updateJob.isInitialized) updateJob.cancel()
    }
}
