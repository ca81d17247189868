package com.mc.powersave.elephant.ui.base

import com.mc.powersave.elephant.vm.base.BaseViewModel

abstract class DXBaseVMFragment<VM : BaseViewModel> : DXBaseFragment() {

    lateinit var mViewModel: VM

    /**
     * The ViewModel and its observers are set up once, before the first initView and initData, so
     * a recreated view does not add the observers again.
     */
    override fun onFragmentFirstVisible() {
        if (!this::mViewModel.isInitialized) {
            mViewModel = initVM()
            startObserve()
        }
        super.onFragmentFirstVisible()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
