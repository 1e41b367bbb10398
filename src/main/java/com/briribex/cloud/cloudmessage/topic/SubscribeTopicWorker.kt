package com.briribex.cloud.cloudmessage.topic

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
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
            Result.success()
        } catch (t: Exception) {
            Result.failure()
        }
    }

    companion object {
        /**
         * Queues one topic registration; a newer request under the same tag replaces a waiting one.
         */
        fun sendRequest(context: Context, tag: String) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                tag,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(SubscribeTopicWorker::class.java).addTag(tag).build()
            )
        }
    }
}
