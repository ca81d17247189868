/*
 * Declares suspend Retrofit POST endpoints for feedback, update configuration and agreement
 * configuration. Each one returns a DXApiResult that callers unwrap with apiData. The paths are
 * relative, so they resolve against the Retrofit base URL.
 */
package com.mc.powersave.elephant.apix

import retrofit2.http.Body
import retrofit2.http.POST
import com.mc.powersave.elephant.model.AgreementConfig
import com.mc.powersave.elephant.model.FeedbackBean
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateRequest

interface DXApiService {

    @POST("appsvc/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedBean: FeedbackBean): DXApiResult<String>


    @POST("appsvc/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body updateRequest: UpdateRequest): DXApiResult<UpdateBean>


    @POST("appsvc/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): DXApiResult<List<AgreementConfig>>

}
