/*
 * Base fragment that inflates the subclass layout but defers initView and initData to the first
 * onResume in which it is not hidden. The loaded flag is cleared when the view is destroyed, so a
 * recreated view is initialized again. The progress dialog is handled as in the activity base, but
 * it is shown through the host activity's fragment manager.
 */
package com.mc.powersave.elephant.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.mc.powersave.elephant.ui.DXProgressDialogFragment

/**
 * 懒加载
 */
abstract class DXBaseFragment : Fragment() {

    /**
     * True once initView and initData have run for the current view. It is reset in onDestroyView.
     */
    private var isLoaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    /**
     *  You must override this method and use the returned layout id to initialization
     */
    abstract fun setLayoutResId(): Int

    /**
     * Initialization view
     */
    abstract fun initView()

    /**
     * Initialization data
     */
    abstract fun initData()


    override fun onResume() {
        super.onResume()
        // A fragment that is hidden at resume time is skipped, and the check repeats on each later
        // onResume.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }


    /**
     * Fragment is used internally and successive visit,will not call
     */
    protected open fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag makes the next onResume rebuild state against the newly created view.
        isLoaded = false
    }


    internal lateinit var wsProgressDialogFragment: DXProgressDialogFragment


    fun showProgressDialog(@StringRes messageId: Int) {
        if (!this::wsProgressDialogFragment.isInitialized) {
            wsProgressDialogFragment = DXProgressDialogFragment.newInstance()
        }
        if (!wsProgressDialogFragment.isAdded) {
            // When the fragment is detached, activity is null, so nothing is shown and the dialog
            // stays unadded.
            val fragmentManager = activity?.supportFragmentManager
            fragmentManager?.let {
                wsProgressDialogFragment.show(it, messageId, false)
            }
        }
    }

    /**
     * 隐藏进度圈
     */
    fun dismissProgressDialog() {
        if (this::wsProgressDialogFragment.isInitialized && wsProgressDialogFragment.isVisible) {
            wsProgressDialogFragment.dismissAllowingStateLoss()
        }
    }
}
