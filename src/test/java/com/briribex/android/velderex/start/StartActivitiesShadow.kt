package com.briribex.android.velderex.start

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Robolectric records the activities a context starts one by one, but not a stack started from a
 * non-activity context (TaskStackBuilder): this records those too, in order.
 */
@Implements(Instrumentation::class)
class StartActivitiesShadow : ShadowInstrumentation() {
    @Implementation
    fun execStartActivitiesAsUser(
        who: Context, contextThread: IBinder?, token: IBinder?, target: Activity?,
        intents: Array<Intent>, options: Bundle?, userId: Int
    ): Int {
        execStartActivities(who, contextThread, token, target, intents, options)
        return 0
    }
}
