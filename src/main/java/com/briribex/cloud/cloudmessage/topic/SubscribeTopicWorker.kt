package com.briribex.cloud.cloudmessage.topic

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.koin.java.KoinJavaComponent.inject

class SubscribeTopicWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    val topicHelper: Lazy<SubscribeTopicHelper> = inject(SubscribeTopicHelper::class.java)

    override fun doWork(): Result {
        // This call only launches the request and returns at once, so the work ends before the
        // request finishes and its outcome never reaches this worker.
        topicHelper.value.subscribeFcmTopic(
            { /* do nothing */ },
            { /* do nothing */ }
        )
        return try {
            Result.Success()
        } catch (t: Exception) {
            Result.Failure()
        }
    }
}
