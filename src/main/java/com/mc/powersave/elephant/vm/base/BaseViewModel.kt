package com.mc.powersave.elephant.vm.base

import androidx.lifecycle.ViewModel
import com.mc.powersave.elephant.util.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    // The ViewModel's own scope on the main thread (lifecycle-viewmodel-ktx is not on the class
    // path); it is cancelled in onCleared.
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Runs block in the ViewModel's scope. An exception from it is logged and dropped.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.logError("BaseViewModel", e.toString())
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
