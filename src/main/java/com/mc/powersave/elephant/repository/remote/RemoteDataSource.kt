/*
 * Makes two network calls, feedback submission and update status, and each public function wraps a
 * private request in safeApiCall. A request calls the service and checks only the reply code: 200
 * gives ResultData.Success with the reply data, and any other code gives ResultData.Error holding
 * an IOException with the server message.
 */
package com.mc.powersave.elephant.repository.remote

import com.mc.powersave.elephant.apix.DXApiResult
import com.mc.powersave.elephant.apix.DXRetrofitClient
import com.mc.powersave.elephant.apix.NEW_URL
import com.mc.powersave.elephant.model.FeedbackBean
import com.mc.powersave.elephant.model.ResultData
import com.mc.powersave.elephant.model.UpdateBean
import com.mc.powersave.elephant.model.UpdateRequest
import com.mc.powersave.elephant.util.safeApiCall
import java.io.IOException

class RemoteDataSource {
    suspend fun feedback(bean: FeedbackBean) = safeApiCall {
        requestFeedback(bean)
    }

    private suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        // A new client is built for every request, and both requests pass NEW_URL.
        val service = DXRetrofitClient(NEW_URL).service
        val result: DXApiResult<String> =
            service.getFeedResult(bean)
        return if (result.code == 200) {
            ResultData.Success(result.data)
        } else {
            // The server message is appended with no separator, so a message "x" gives "Failed to
            // get feedbackx".
            ResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }



    suspend fun getUpdateStatus(request: UpdateRequest) = safeApiCall {
        requestUpdateStatus(request)
    }

    private suspend fun requestUpdateStatus(request: UpdateRequest): ResultData<UpdateBean> {
        val service = DXRetrofitClient(NEW_URL).service
        val result: DXApiResult<UpdateBean> =
            service.getUpdate(request)
        return if (result.code == 200) {
            ResultData.Success(result.data)
        } else {
            ResultData.Error(IOException("Failed to a" + result.message))
        }
    }

}
