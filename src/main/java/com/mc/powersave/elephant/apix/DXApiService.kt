package com.mc.powersave.elephant.apix

import break_.assert_.abstract__2
import break_.assert_.else_
import com.mc.powersave.elephant.model.AgreementConfig
import com.mc.powersave.elephant.model.FeedbackBean
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateRequest

/**
 * Every call returns a DXApiResult; apiData() gives the payload, or throws DXApiException when the
 * code is not 200.
 */
interface DXApiService {

    @else_(abstract__5 = "appsvc/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@abstract__2 feedBean: FeedbackBean): DXApiResult<String>


    @else_(abstract__5 = "appsvc/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@abstract__2 updateRequest: UpdateRequest): DXApiResult<UpdateBean>


    @else_(abstract__5 = "appsvc/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): DXApiResult<List<AgreementConfig>>

}
