package com.mc.powersave.elephant.ui.base

import android.os.Bundle
import com.mc.powersave.elephant.vm.base.BaseViewModel

abstract class DXBaseVMActivity<VM : BaseViewModel> : DXBaseActivity() {

    lateinit var mViewModel: VM

    /**
     * The ViewModel and its observers are set up before initView and initData, so anything
     * initData loads reaches an observer.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
