/*
 * MainActivity hosts a four-tab bottom bar whose tabs each put their own fragment into
 * fl_container. A tab tap runs one transaction: it hides every fragment created so far, resets all
 * tab styling, then adds the chosen fragment on first use or shows the hidden instance, and
 * highlights that tab. The launch intent and any later intent go through dealPushResponse. It may
 * open a screen picked by the "intent" extra and shows a dialog when the "index" extra is
 * non-zero. Leaving the app takes two back presses less than 2000 ms apart.
 */
package com.mc.powersave.elephant.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.diary.DiaryFragment
import com.mc.powersave.elephant.dlog.DXDHomeDialog
import com.mc.powersave.elephant.ui.base.DXBaseActivity
import com.mc.powersave.elephant.ui.home.DXBatteryOptActivity
import com.mc.powersave.elephant.ui.home.DXHomeFragmentNew
import com.mc.powersave.elephant.ui.home.DXPhoneHCoolingActivity
import com.mc.powersave.elephant.ui.home.DXPhoneSpeedActivity
import com.mc.powersave.elephant.ui.mine.DXMeFragment
import com.mc.powersave.elephant.ui.mulcall.MulCallFragment
import com.mc.powersave.elephant.ui.phonecool.DXPhoneCoolingFragment
import com.mc.powersave.elephant.util.StringUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.sj_activity_main.*

class MainActivity : DXBaseActivity() {
    // Each tab fragment is created lazily on its first tap and then only hidden or shown, so a tab
    // keeps its state while another tab is open.
    private var homeFragment: DXHomeFragmentNew? = null
    private var meFragment: DXMeFragment? = null
    private var diaryFragment: DiaryFragment? = null
    private var mulCallFragment: MulCallFragment? = null
    private var phoneCoolingFragment: DXPhoneCoolingFragment? = null

    private var lastPosition: Int = 0
    var loadTime: Long = 0 //进入主界面
    var isbz: Boolean = false
    private var firstTime: Long = 0//记录第一次点击返回键的时间


    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color000000)
                .init()
        loadTime = System.currentTimeMillis()


        if (homeFragment == null) {
            homeFragment = DXHomeFragmentNew()
        }
        setDefaultFragment()

        // The four tab listeners follow the same steps. Tapping the already-selected tab returns
        // at once, so the current fragment is not hidden and shown again for nothing.
        ll_one.setOnClickListener {
            if (ll_one.isSelected) return@setOnClickListener
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            // Hiding all fragments before the add or show leaves only the chosen fragment visible.
            // updateDefault clears every tab's highlight so that only this tab is marked below.
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "home")
            ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(true)
                    .init()
            // A null field means this tab was never opened, so its fragment is added to the
            // container. Otherwise the instance that hideFragment hid in this same transaction is
            // shown again.
            if (homeFragment == null) {
                homeFragment = DXHomeFragmentNew()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.colorAccent))
            iv_one.setImageResource(R.mipmap.icon_home_selected)
            ll_one.isSelected = true
            // commit() schedules the transaction rather than running it at once, so the fragment
            // swap takes effect after this listener returns.
            transaction.commit()
        }
        ll_two.setOnClickListener {
            if (ll_two.isSelected) return@setOnClickListener
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "diary")
            ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(true)
                    .init()
            if (diaryFragment == null) {
                diaryFragment = DiaryFragment()
                transaction.add(R.id.fl_container, diaryFragment!!)
            } else {
                transaction.show(diaryFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            iv_two.setImageResource(R.mipmap.icon_diary_selected)
            ll_two.isSelected = true
            transaction.commit()
        }
        ll_three.setOnClickListener {
            if (ll_three.isSelected) return@setOnClickListener
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "mnicall")
            ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(true)
                    .init()
            if (mulCallFragment == null) {
                mulCallFragment = MulCallFragment()
                transaction.add(R.id.fl_container, mulCallFragment!!)
            } else {
                transaction.show(mulCallFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.colorAccent))
            iv_three.setImageResource(R.mipmap.icon_mnld_selected)
            ll_three.isSelected = true
            transaction.commit()
        }
        ll_four.setOnClickListener {
            if (ll_four.isSelected) return@setOnClickListener
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "mine")
            // Only this tab turns the dark status-bar font off. The other three tabs and the
            // default home view turn it on.
            ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(false)
                    .init()
            if (meFragment == null) {
                meFragment = DXMeFragment()
                transaction.add(R.id.fl_container, meFragment!!)
            } else {
                transaction.show(meFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.colorAccent))
            iv_four.setImageResource(R.mipmap.icon_setting_selected)
            ll_four.isSelected = true
            transaction.commit()
        }
    }


    // Puts all four tabs back to unselected: gray text, plain icons and isSelected false. Callers
    // then highlight exactly one tab.
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_two.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_three.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_four.setTextColor(resources.getColor(R.color.color_cccccc))
        iv_one.setImageResource(R.mipmap.icon_home)
        iv_two.setImageResource(R.mipmap.icon_diary)
        iv_three.setImageResource(R.mipmap.icon_mnld)
        iv_four.setImageResource(R.mipmap.icon_setting)
    }

    // Hides only the fragments that exist. A null field means that fragment was never added, so
    // there is nothing to hide.
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (diaryFragment != null) {
            transaction.hide(diaryFragment!!)
        }
        if (mulCallFragment != null) {
            transaction.hide(mulCallFragment!!)
        }
        if (meFragment != null) {
            transaction.hide(meFragment!!)
        }
    }

    /**
     * 默认封面
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // homeFragment is non-null here only because initView creates it just before this call.
        // Tab fragments that a re-created activity restored into the container are removed, so
        // only the new home fragment shows and each tab field tracks what the container holds.
        fm.fragments.filter { it.id == R.id.fl_container }.forEach { transaction.remove(it) }
        transaction.add(R.id.fl_container, homeFragment!!)
        transaction.commit()
        // Marking the home tab selected here makes a later tap on it return early from its
        // listener.
        tv_one.setTextColor(resources.getColor(R.color.colorAccent))
        iv_one.setImageResource(R.mipmap.icon_home_selected)
        ll_one.isSelected = true
    }

    override fun initData() {
    }

    private var isNotSplash: Boolean = false
    val handler = Handler()
    private var lastIntent: Intent? = null


    // firstTime starts at 0, so the first press always shows the toast. For example, a press at
    // 5000 gives 5000 - 0 > 2000, so the toast shows and firstTime becomes 5000. A press at 6500
    // gives 1500 and finishes the activity. A press at 8000 instead gives 3000, which shows the
    // toast again and resets the window.
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime//更新firstTime
        } else {//两次按键小于2秒时，退出应用
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_main
    }

    // super.onCreate runs first, and then the launch intent is checked for a push target or dialog
    // index.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 处理推送的返回操作
        dealPushResponse(intent)
    }

    // Intents delivered to this already-running activity get the same handling as the launch
    // intent.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }

    /**
     * 处理通知响应。
     */
    private fun dealPushResponse(intent: Intent?) {
        // Both are reset on every call, so a new intent with no matching type leaves isNotSplash
        // false and starts no screen of an earlier push.
        isNotSplash = false
        lastIntent = null
        if (intent != null) {
            val typeName = intent.getStringExtra("intent")
            //根据通知类型跳转至对应页面
            if (StringUtils.isNotEmpty(typeName)) {
                // Only "charge", "speed" and "dcjw" pick a target. Any other non-empty value
                // leaves lastIntent null.
                when (typeName) {
                    "charge" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, DXBatteryOptActivity::class.java)
                    }
                    "speed" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, DXPhoneSpeedActivity::class.java)
                    }
                    "dcjw" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, DXPhoneHCoolingActivity::class.java)
                    }
                }
                // Copying the mutable property into a local val lets Kotlin smart-cast it to
                // non-null for startActivity. If no type matched, nothing is started.
                val target = lastIntent
                if (target != null)
                    startActivity(target)
                // getIntent() returns the activity's stored intent, which this code never
                // replaces. The "intent" extra is removed from that intent, not from the intent
                // parameter.
                getIntent().removeExtra("intent")
            }

            // A missing "index" extra reads as 0, which means no dialog. This check runs whether
            // or not a push type was present, so an intent with index 2 shows DXDHomeDialog(this,
            // 2).
            val index = intent.getIntExtra("index", 0)
            if (index!=0){
                showIndexDialog(index)
            }
        }
    }

    // Builds a new DXDHomeDialog for the index and shows it unless the dialog reports that it is
    // already showing.
    private fun showIndexDialog(index:Int){
        val dxdHomeDialog = DXDHomeDialog(this,index)
        if (!dxdHomeDialog.isShowing){
            dxdHomeDialog.show()
        }
    }
}
