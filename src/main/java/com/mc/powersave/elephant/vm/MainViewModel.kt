package com.mc.powersave.elephant.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mc.powersave.elephant.repository.MainRepository
import com.mc.powersave.elephant.model.ResultData
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateRequest
import com.mc.powersave.elephant.vm.base.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val repository: MainRepository) : BaseViewModel() {
    private val versionLiveData = MutableLiveData<UpdateBean>()

    fun getVersionLiveData(): LiveData<UpdateBean> = versionLiveData

    /**
     * Same pattern as FeedbackViewModel: only a Success with data updates versionLiveData.
     */
    fun requestUpdate(request: UpdateRequest) = launch {
        val data = withContext(Dispatchers.IO) {
            repository.getUpdate(request)
        }
        if (data is ResultData.Success && data.data != null) {
            versionLiveData.value = data.data
        }
    }
}
