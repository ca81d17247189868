/*
 * Submits user feedback through the repository and exposes the returned text as LiveData.
 */
package com.mc.powersave.elephant.vm

import androidx.lifecycle.MutableLiveData

import com.mc.powersave.elephant.repository.FeedbackRepository
import com.mc.powersave.elephant.model.FeedbackBean
import com.mc.powersave.elephant.model.ResultData
import com.mc.powersave.elephant.vm.base.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {
    val resultLiveData = MutableLiveData<String>()


    /**
     * The repository call runs on the IO dispatcher, then the result is set with value on launch's
     * context. Anything other than ResultData.Success is dropped, so resultLiveData stays
     * unchanged.
     */
    fun getFeedback(beanYJ: FeedbackBean) = launch {
        val data = withContext(Dispatchers.IO) {
            repository.submitFeedback(beanYJ)
        }
        when (data) {
            is ResultData.Success -> {
                resultLiveData.value = data.data
            }
            else -> {}
        }
    }
}
