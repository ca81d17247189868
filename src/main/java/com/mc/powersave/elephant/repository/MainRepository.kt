/*
 * Asks the remote data source for the update status of the given request and returns its
 * ResultData as is, so a reply code other than 200 arrives as ResultData.Error.
 */
package com.mc.powersave.elephant.repository

import com.mc.powersave.elephant.repository.remote.RemoteDataSource
import com.mc.powersave.elephant.model.ResultData
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateRequest

class MainRepository(private val mainDatasource: RemoteDataSource) {

    suspend fun getUpdate(request: UpdateRequest): ResultData<UpdateBean> {
        val result = mainDatasource.getUpdateStatus(request)
        if (result is ResultData.Success) {
        }
        return result
    }
}
