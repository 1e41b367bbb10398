package com.briribex.cloud.cloudmessage.topic

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.koin.java.KoinJavaComponent.inject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SubscribeTopicWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    val topicHelper: Lazy<SubscribeTopicHelper> = inject(SubscribeTopicHelper::class.java)

    override fun doWork(): Result {
        // This call only launches the request and returns at once, so the worker waits for
        // one of the callbacks before reporting the outcome. The helper skips a member whose
        // info is missing without a callback, so the wait is bounded and a skip counts as done.
        val latch = CountDownLatch(1)
        var failed = false
        topicHelper.value.subscribeFcmTopic(
            { latch.countDown() },
            { failed = true; latch.countDown() }
        )
        return try {
            latch.await(1, TimeUnit.MINUTES)
            if (failed) Result.retry() else Result.success()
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
