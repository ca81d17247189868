/*
 * Passes a feedback bean to the remote data source and returns its ResultData unchanged, so a
 * reply code other than 200 reaches the caller as ResultData.Error.
 */
package com.mc.powersave.elephant.repository

import com.mc.powersave.elephant.repository.remote.RemoteDataSource
import com.mc.powersave.elephant.model.FeedbackBean
import com.mc.powersave.elephant.model.ResultData

class FeedbackRepository(private val feedbackSJRemoteDataSource: RemoteDataSource) {
    suspend fun submitFeedback(bean: FeedbackBean): ResultData<String> {
        val result = feedbackSJRemoteDataSource.feedback(bean)
        if (result is ResultData.Success) {
        }
        return result
    }
}
