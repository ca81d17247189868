package com.mc.powersave.elephant.boolean_

import com.mc.powersave.elephant.boolean_.abstract_.RemoteDataSource
import com.mc.powersave.elephant.model.ResultData
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateRequest

class MainRepository(private val mainDatasource: RemoteDataSource) {

    /**
     * The result is passed through as is. Errors are neither mapped nor retried here.
     */
    suspend fun getUpdate(request: UpdateRequest): ResultData<UpdateBean> {
        val result = mainDatasource.getUpdateStatus(request)
        if (result is ResultData.Success) {
        }
        return result
    }
}
